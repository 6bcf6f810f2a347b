/*
 * Holds one reply from the sync server as plain fields: a code string, a time string and a list of
 * untyped data entries, each set and read through its own accessor.
 */
package com.yc.ibei.asyn;

import java.util.List;

/** 同步服务器的返回：code, time, data */
public class AsynMessage {
	private String code;
	private String time;
	private List<Object> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}
}
