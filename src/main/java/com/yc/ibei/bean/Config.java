/*
 * Saves and reads the pronunciation type through Helper under the key sound_type; a stored empty
 * string reads back as Sound_Type_En, so En is the default.
 */
package com.yc.ibei.bean;

import com.yc.ibei.util.Helper;

public class Config {

	/** 英语 */
	public final static String Sound_Type_En = "En";
	/** 美语*/
	public final static String Sound_Type_An = "An";
	private final static String Key_Sound_Type = "sound_type";

	/**
	 * 保存发音类型
	 * 
	 * @param soundType
	 */
	public static void saveSoundType(String soundType) {
		Helper.save(Key_Sound_Type, soundType);
	}

	/**
	 * 获取发音类型,默认为英语（En）
	 */
	public static String getSoundType() {
		String soundType = Helper.get(Key_Sound_Type);
		if ("".equals(soundType)) {
			soundType = Sound_Type_En;
		}
		return soundType;
	}

}
