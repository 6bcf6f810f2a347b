/*
 * Keeps the running Application in a static field set in onCreate, and builds a JSON string with
 * "mac" and "device_id" keys from the telephony and Wi-Fi services.
 */
package com.yc.ibei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

public class IbeiApp extends Application {

	public static Application app;
	/**
	 * Nothing in this class assigns curActivity, so it stays null unless other code sets it.
	 */
	public static Activity curActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			// Any exception thrown by these service calls, including a null manager, ends in a
			// null return.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// Fall back to the MAC address, then to the Android ID
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception was caught.
		return null;
	}
}
