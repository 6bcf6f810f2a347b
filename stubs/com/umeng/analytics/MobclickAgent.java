package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: it only lets BaseActivity report
 * resume and pause, and sends nothing anywhere.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
