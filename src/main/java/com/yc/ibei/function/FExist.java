/*
 * Implements press-back-twice-to-exit. The first call sets a static flag and shows a prompt, a
 * second call within 5 s finishes the activity, and a delayed task clears the flag.
 */
package com.yc.ibei.function;

import android.os.Handler;

import com.yc.ibei.activity.MainActivity;
import com.yc.ibei.util.Helper;

public class FExist {

	public static void exist(MainActivity mainActivity) {
		if (hasClickBackOnce) {
			mainActivity.finish();
		} else {
			hasClickBackOnce = true;
			Helper.showShort("再按一次退出");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hasClickBackOnce = false;
				}
			}, 5000);
		}
	}

	private static boolean hasClickBackOnce;
}
