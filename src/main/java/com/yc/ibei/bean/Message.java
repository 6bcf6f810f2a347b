/*
 * Result holder whose code is compared against Code_Success or Code_Fail.
 */
package com.yc.ibei.bean;

public class Message {
	
	public final static int Code_Success = 1;
	public final static int Code_Fail = 0;
	
	public int code;
	public int version;
	public String info;
	public String versionName;
	public String url;

}
