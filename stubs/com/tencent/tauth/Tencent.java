package com.tencent.tauth;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK, which no registry serves. It signs in only the identity that a
 * run or a test hands it with handIdentity, once; with none handed, the sign-in is cancelled. The
 * answer holds openid, access_token, nickname and figureurl (the avatar's address).
 */
public class Tencent {

	public interface IUiListener {
		void onComplete(JSONObject values);

		void onCancel();
	}

	private static JSONObject identity;

	public static void handIdentity(String openid, String accessToken, String nickname, String figureurl) {
		try {
			identity = new JSONObject().put("openid", openid).put("access_token", accessToken)
					.put("nickname", nickname).put("figureurl", figureurl);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void login(Activity activity, IUiListener listener) {
		if (identity == null) {
			listener.onCancel();
		} else {
			JSONObject signedIn = identity;
			identity = null;
			listener.onComplete(signedIn);
		}
	}
}
