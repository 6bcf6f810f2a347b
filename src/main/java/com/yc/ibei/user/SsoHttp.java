/*
 * Calls the single sign-on passer interface for registration, login, profile lookup and password
 * change. Each method builds its body with JsonUtil and posts it to URI through Http.post, which
 * wraps transport failures in ServerException. It then reads the first Info of the reply.
 */
package com.yc.ibei.user;

import com.yc.ibei.user.bean.Info;
import com.yc.ibei.user.bean.UserBean;
import com.yc.ibei.util.Constants;
import com.yc.ibei.util.Http;

public class SsoHttp {

	/**
	 * Value of the success field that means the call worked; JsonUtil.parseResponse also checks it
	 * before converting info.
	 */
	public static final int SUCCESS = 1;

	private static final String URI = "https://vip.sso.example/passerInterface.do";

	/**
	 * 注册.
	 * @param account 用户标识.
	 * @param password 密码.
	 * @return true为注册成功，false为注册失败.
	 * @throws Exception 
	 */
	public static boolean register(String account, String password) throws Exception {
		UserBean user = new UserBean();
		user.setAccount(account);
		user.setPassword(password);
		// Registration fixes account type custom, the shared system id and channel android; only
		// account and password come from the caller.
		user.setAccountType("custom");
		user.setSysId(Constants.SysId);
		user.setChannel("android");
		String param = JsonUtil.toRegisterJson(user);
		String response = Http.post(URI, param);
		Info info = JsonUtil.parseResponse(response);
		return info != null && info.getSuccess() == SUCCESS;
	}
	
	/**
	 * 登录.
	 * @param account 用户标识.
	 * @param password 密码.
	 * @return true为登录成功，false为登录失败.
	 * @throws Exception 
	 */
	public static boolean login(String account, String password) throws Exception {
		String param = JsonUtil.toLoginJson(account, password);
		String response = Http.post(URI, param);
		Info info = JsonUtil.parseResponse(response);
		return info != null && info.getSuccess() == SUCCESS;
	}
	
	public static UserBean getPasser(String account) throws Exception {
		String param = JsonUtil.toGetPasserJson(account);
		String response = Http.post(URI, param);
		Info info = JsonUtil.parseResponse(response, UserBean.class);
		// Null for a failed lookup or an empty reply; on success parseResponse has already turned
		// info into a UserBean, so the cast holds.
		return info != null && info.getSuccess() == SUCCESS ? (UserBean) info.getInfo() : null;
	}
	
	public static boolean changePasswd(String account, String password, String oldPassword) throws Exception {
		String param = JsonUtil.changePasswd(account, password, oldPassword);
		String response = Http.post(URI, param);
		Info info = JsonUtil.parseResponse(response);
		return info != null && info.getSuccess() == SUCCESS;
	}
}
