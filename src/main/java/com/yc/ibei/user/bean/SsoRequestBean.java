/*
 * Request envelope that fastjson serializes through its getters: staffId carries the account, obj
 * the target such as Passer, and commands the operations to run.
 */
package com.yc.ibei.user.bean;

import java.util.List;

public class SsoRequestBean {

	private List<Command> commands;
	private String obj;
	
	private String staffId;

	public List<Command> getCommands() {
		return commands;
	}

	public void setCommands(List<Command> commands) {
		this.commands = commands;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
