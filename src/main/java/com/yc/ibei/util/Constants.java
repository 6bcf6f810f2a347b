/*
 * Shared app constants; SysId is sent with every register and login request.
 */
package com.yc.ibei.util;

public class Constants {

	public static final String SysId = "ibei_android";
	
	/** 保存的品牌文件 */
	public static final String File_Db_Zip = "db.zip";

	public static final String Tag = "ibei";

	public static final int Result_Fail = -1;

}
