/*
 * Maps the translation array of the JSON reply; each entry is one translated string.
 */
package com.yc.ibei.youdao;

import java.util.List;

/** 翻译接口返回的JSON */
public class JsonBean {
	private List<String> translation;

	public List<String> getTranslation() {
		return translation;
	}

	public void setTranslation(List<String> translation) {
		this.translation = translation;
	}
}
