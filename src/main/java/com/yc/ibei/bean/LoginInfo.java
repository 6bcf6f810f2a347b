/*
 * Stores login details through Helper under fixed keys, plus an in-memory isLogin flag. The login
 * methods write the account, the password and, in one form, the name. The account type is kept as
 * the text qq or android_ibei.
 */
package com.yc.ibei.bean;

import com.yc.ibei.util.Helper;

public class LoginInfo {

	public static final String Key_Name = "name";
	public static final String Key_Account = "account";
	public static final String Key_Password = "password";
	public static final String Key_Account_Type = "account_type";
	/**
	 * Kept only in memory and not set by either login method; logout resets it to false.
	 */
	public static boolean isLogin = false;

	public static void logout() {
		isLogin = false;
		// Only the password is removed; the account, name and account type stay stored.
		Helper.delete(LoginInfo.Key_Password);
	}

	/**
	 * 保存登录信息
	 * 
	 * @param account
	 * @param name
	 * @param password
	 */
	public static void login(String account, String name, String password) {
		Helper.save(Key_Account, account);
		Helper.save(Key_Name, name);
		Helper.save(Key_Password, password);
	}

	/**
	 * 保存登录信息
	 * 
	 * @param account
	 * @param password
	 */
	public static void login(String account, String password) {
		Helper.save(Key_Account, account);
		Helper.save(Key_Password, password);
	}

	public static void setQQaccountType() {
		Helper.save(Key_Account_Type, "qq");
	}

	public static void setIbeiAccountType() {
		Helper.save(Key_Account_Type, "android_ibei");
	}

	public static boolean isQQaccountType() {
		return "qq".equals(Helper.get(Key_Account_Type));
	}

	public static String getPassword() {
		return Helper.get(Key_Password);
	}

	public static String getName() {
		return Helper.get(Key_Name);
	}

	public static void setName(String name) {
		Helper.save(Key_Name, name);
	}

	public static String getAccount() {
		return Helper.get(Key_Account);
	}

}
