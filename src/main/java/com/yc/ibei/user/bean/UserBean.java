/*
 * Carries one account's sign-in data as strings: account name, password, account type, sysId and
 * channel. Each has a getter and setter, and none is checked here, so any of them can be null.
 */
package com.yc.ibei.user.bean;

public class UserBean {
	private String account;
	private String password;
	private String accountType;
	private String sysId;
	private String channel;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
