/*
 * Holds the reply as an int success value and an untyped info payload that the caller must cast.
 */
package com.yc.ibei.user.bean;

/** 单点登录服务器对一条指令的回复 */
public class Info {
	private int success;
	private Object info;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}
}
