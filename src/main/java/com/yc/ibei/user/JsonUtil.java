/*
 * Builds the JSON request bodies for the single sign-on passer interface and parses its replies.
 * Every builder goes through getRequestJson, which wraps one payload in one command inside an
 * SsoRequestBean and serializes it with fastjson. SsoHttp posts the result and hands the reply to
 * parseResponse. parseResponse returns the first Info and, on success, converts its info field
 * into a requested class.
 */
package com.yc.ibei.user;

import com.alibaba.fastjson.JSON;
import com.yc.ibei.user.bean.Command;
import com.yc.ibei.user.bean.Info;
import com.yc.ibei.user.bean.SsoRequestBean;
import com.yc.ibei.user.bean.UserBean;
import com.yc.ibei.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	/**
	 * 注册passer. 
	 * @param user
	 * @return
	 */
	public static String toRegisterJson(UserBean user) {
		// The whole UserBean is the payload, so every property it exposes through getters is
		// serialized, password included.
		return getRequestJson(user.getAccount(), "Passer", "register", user);
	}
	
	/**
	 * 登录passer. 
	 * @param account 用户标识.
	 * @param password 密码.
	 * @return
	 */
	public static String toLoginJson(String account, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("sysId", Constants.SysId);
		// Only login adds sysId to its map; the other map builders send the account alone or with
		// passwords.
		return getRequestJson(account, "Passer", "login", map);
	}
	
	public static String toGetPasserJson(String account) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		return getRequestJson(account, "Passer", "getPasser", map);
	}
	
	public static String changePasswd(String account, String password, String oldPassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("oldPassword", oldPassword);
		return getRequestJson(account, "Passer", "changePasswd", map);
	}
	
	/**
	 * 获取http请求的Json字符串
	 * @param staffId 唯一标识，规定上行请求为passer请求一个ID，即号码
	 * @param obj 规定请求多态的类，上行为"Passer"
	 * @param command 指令的名字
	 * @param data0 放入数据list的object
	 * @return
	 */
	public static String getRequestJson(String staffId, String obj, String command, Object data0) {
		// data0 becomes the only element of the command's data list, and the request carries only
		// this one command.
		List<Object> data = new ArrayList<Object>();
		data.add(data0);
		Command c = new Command();
		c.setCommand(command);
		c.setData(data);
		List<Command> commands = new ArrayList<Command>();
		commands.add(c);
		
		SsoRequestBean requestBean = new SsoRequestBean();
		requestBean.setStaffId(staffId);
		requestBean.setObj(obj);
		requestBean.setCommands(commands);
		String json = JSON.toJSONString(requestBean);
		return json;
	}
	
	public static Info parseResponse(String response, Class infoClass) {
		Map map = JSON.parseObject(response, Map.class);
		Collection coll = map.values();
		Iterator it = coll.iterator();
		Info info = null;
		// An empty reply object yields null; otherwise only the first value is read, whatever its
		// key, such as the array under r_register.
		if (it.hasNext()) {
			Object jsonArrStr = it.next();
			@SuppressWarnings("unchecked")
			List<Info> infos = JSON.parseArray(jsonArrStr.toString(), Info.class);
			info = infos.get(0);
			// info is converted only when a class is requested and success equals SsoHttp.SUCCESS;
			// otherwise it stays as fastjson parsed it, e.g. -1 in the sample below.
			if (infoClass != null && info.getSuccess() == SsoHttp.SUCCESS) {
				Object infoObj = JSON.parseObject(infos.get(0).getInfo().toString(), infoClass);
				info.setInfo(infoObj);
			}
		}
		
		return info;
	}
	
	public static Info parseResponse(String response) {
		return parseResponse(response, null);
	}
	
	public static void main(String args[]) {
		// Sample reply: parsing it yields an Info with success 1 and info -1, left unconverted
		// because no class is passed.
		String response = "{\"r_register\":[{\"success\":1,\"info\":-1}]}";
		System.out.println(parseResponse(response));
	}
}
