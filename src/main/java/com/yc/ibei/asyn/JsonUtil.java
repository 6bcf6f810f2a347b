/*
 * Turns a server JSON reply into AsynMessage with fastjson and returns null for null input. When a
 * class is given, the first data entry is re-parsed from its string form into that class and put
 * back in place.
 */
package com.yc.ibei.asyn;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
	 public static AsynMessage parseData(String data){
		 return parseData(data,null);
	 }
	 public static AsynMessage parseData(String data,Class listClass){
		 AsynMessage msg;
		 if(data==null){
			 msg=null;
		 }else{
			 msg=JSON.parseObject(data,AsynMessage.class);
			 if(listClass!=null && msg.getData()!=null && msg.getData().size()>0){				
					Object o=JSON.parseObject(msg.getData().get(0).toString(),listClass);
					msg.getData().set(0, o);
			 }
		 }
		 return msg;
	 }
}
