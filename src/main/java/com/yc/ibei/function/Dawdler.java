/*
 * Runs a hands-free study mode that moves through words on timers while the saved mode is "0".
 * start() waits 2 s and posts message 1. The handler then plays the example sound if one is loaded
 * and posts message 2 after a delay, which advances beiActivity.cur and calls showWord(). Every
 * reschedule cancels the shared Timer t first, and beiActivity must be set before message 2
 * arrives.
 */
package com.yc.ibei.function;

import android.os.Handler;
import android.os.Message;

import com.yc.ibei.activity.BeiActivity;
import com.yc.ibei.util.Helper;

import java.util.Timer;
import java.util.TimerTask;

public class Dawdler {
	static Timer t;
	static Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sounder keeps lijuSound at 0 until an example sample has loaded, so with no
				// example the wait is 3 s instead of 7 s.
				int delay = 7000;
				if (Sounder.lijuSound == 0) {
					delay = 3000;// 如果没下载，则三秒后
				} else {// 如果下载了，播放例句
					Sounder.playLijuSound();
				}
				// A cancelled Timer cannot be reused, so the old one is cancelled and a fresh one
				// is created.
				stop();
				t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						h.sendEmptyMessage(2);
					}
				}, delay);
				break;
			case 2:
				stop();
				beiActivity.cur++;
				beiActivity.showWord();
				break;
			default:
				break;
			}
		}
	};

	public static BeiActivity beiActivity;

	public static void saveBeiMode(String mode) {
		Helper.save(Key_Bei_Mode, mode);
	}

	public static boolean isDawdlerMode() {
		String v = Helper.get(Key_Bei_Mode);
		return Bei_Mode_Dawdler.equals(v);
	}

	public static void start() {
		if (isDawdlerMode()) {
			stop();
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					h.sendEmptyMessage(1);
				}
			}, 2000);
		}
	}

	public static void reStart() {
		start();
	}

	public static void stop() {
		// t is null before the first start(), so the exception from cancel() is ignored.
		try {
			t.cancel();
		} catch (Exception e) {
		}
	}

	public static void tip() {
		if (isDawdlerMode()) {
			Helper.showShort("懒人模式已开启");
		}
	}

	public static final String Bei_Mode_Dawdler = "0";
	public static final String Bei_Mode_Normal = "1";
	private static final String Key_Bei_Mode = "bei_mode";
}
