/*
 * Pairs a command name with its untyped list of arguments; Info carries the reply to one such
 * command.
 */
package com.yc.ibei.user.bean;

import java.util.List;

public class Command {
	private String command;
	private List<Object> data;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}
}
