/*
 * Puts syncing of hard words behind a boolean preference stored under "hardword_asyn", which is
 * off by default. initAsynSetView binds a switch in the given activity to that preference and
 * starts a download as soon as it is turned on. downloadHardword and uploadHardword pass through
 * to AsynHelper only while it is on.
 */
package com.yc.ibei.function;

import android.app.Activity;

import com.yc.ibei.R;
import com.yc.ibei.asyn.AsynHelper;
import com.yc.ibei.extend.WiperSwitch;
import com.yc.ibei.util.Helper;

public class HardwordFun {

	public static void initAsynSetView(Activity ac) {
		WiperSwitch onoff = (WiperSwitch) ac.findViewById(R.id.WSasynShci);
		onoff.setOnOff(R.drawable.btn_on, R.drawable.btn_off);
		onoff.setChecked(isOpen());
		onoff.setOnChangeListener(new WiperSwitch.OnChangeListener() {
			@Override
			public void onChange(WiperSwitch sb, boolean on) {
				setOpen(on);
				if (isOpen()) {
					AsynHelper.downloadHardword();
				}
			}
		});
	}

	public static void downloadHardword() {
		if (isOpen()) {
			AsynHelper.downloadHardword();
		}
	}

	public static void uploadHardword() {
		if (isOpen()) {
			AsynHelper.uploadHardword();
		}
	}

	public static boolean isOpen() {
		return Helper.getBoolean(Key, false);
	}

	public static void setOpen(boolean open) {
		Helper.save(Key, open);
	}

	private static final String Key = "hardword_asyn";
}
