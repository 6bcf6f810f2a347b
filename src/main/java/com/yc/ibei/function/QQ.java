/*
 * Runs the QQ login through the Tencent SDK from the main screen. On completion, a background task
 * records the openid, token, nickname and QQ account type in LoginInfo and saves the avatar under
 * the openid. Afterwards the main screen rebuilds its login view on the UI thread. mainActivity
 * must be set before login is called, since both the SDK call and the final step use it.
 */
package com.yc.ibei.function;

import android.graphics.Bitmap;

import com.tencent.tauth.Tencent;
import com.yc.ibei.activity.MainActivity;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;

import org.json.JSONObject;

/**
 * QQ登陆：登录成功后保存账号、昵称和头像，主界面切换为已登录
 */
public class QQ {

	public static MainActivity mainActivity;

	public static void login() {
		Tencent.login(mainActivity, new Tencent.IUiListener() {
			@Override
			public void onComplete(final JSONObject values) {
				Helper.request(new Task() {
					@Override
					public Object doInBackground() {
						String openid = values.optString("openid");
						LoginInfo.login(openid, values.optString("access_token"));
						LoginInfo.setName(values.optString("nickname"));
						LoginInfo.setQQaccountType();
						// 头像存为FileUtil.getQQImg()所指的文件
						Bitmap bitmap = Helper.getbitmap(values.optString("figureurl"));
						// If the avatar download fails, no image file is written, but the login is
						// still kept and still reported as done.
						if (bitmap != null) {
							Helper.saveBitmap(bitmap, openid + ".png");
						}
						return true;
					}

					@Override
					public void onPostExecute(Object result) {
						mainActivity.initLogin();
					}
				});
			}

			@Override
			public void onCancel() {
				Helper.showShort("QQ登录已取消");
			}
		});
	}
}
