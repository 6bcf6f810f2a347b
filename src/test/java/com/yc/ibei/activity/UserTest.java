/*
 * Robolectric tests of the account flows: the stored login check when the home screen starts,
 * registering, logging in, changing the password, logging out with the hard-word book uploaded,
 * and QQ sign-in. Accounts are created through SsoHttp first, and LoginInfo holds the stored
 * account, password and the static isLogin flag that the screens read. Screens hand results back
 * through receiveResult, as the system would, and fill sets text fields from alternating id and
 * text arguments. Network replies arrive off the main thread, so most checks poll with idleUntil
 * rather than assert at once.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.function.HardwordFun;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Http;
import com.yc.ibei.util.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UserTest extends AppCase {

	@Test
	public void storedLoginIsCheckedAtStart() throws Exception {
		SsoHttp.register("lily", "secret");
		// Only the account is stored; the test then waits for the home screen's start check to
		// turn isLogin true.
		LoginInfo.login("lily", "Lily", "secret");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> LoginInfo.isLogin);
		assertEquals("Lily", main.nameTV.getText().toString());
		assertEquals(View.VISIBLE, main.nameTV.getVisibility());
		assertEquals(View.GONE, main.qqRL.getVisibility());
	}

	@Test
	public void storedLoginWithoutAnSdCardStillShowsTheUser() throws Exception {
		SsoHttp.register("lily", "secret");
		LoginInfo.login("lily", "Lily", "secret");
		// With external storage removed, the user must still show while a toast reports the
		// missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> LoginInfo.isLogin);
		assertEquals(View.VISIBLE, main.nameTV.getVisibility());
		assertEquals("无SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedStoredLoginLeavesTheHomeScreenLoggedOut() throws Exception {
		SsoHttp.register("lily", "secret");
		// The stored password differs from the registered one, so the start check is refused.
		LoginInfo.login("lily", "Lily", "changed elsewhere");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CountDownLatch checked = new CountDownLatch(1);
		// A countdown queued on AsyncTask's serial executor runs only after the tasks queued
		// before it, so its reaching zero within 10 seconds means the login check has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		assertTrue(checked.await(10, TimeUnit.SECONDS));
		// Idling delivers the check's result to the home screen before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LoginInfo.isLogin);
		assertEquals(View.VISIBLE, main.qqRL.getVisibility());
	}

	@Test
	public void registerChecksItsFieldsAndHandsTheAccountBack() throws Exception {
		SsoHttp.register("taken", "pw");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.clickRegister(null);
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, toRegister).setup().get();
		// With every field empty, the account prompt comes first.
		register.clickRegister(null);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		// Mismatched passwords are refused by a toast shown at once, before any request.
		fill(register, R.id.accountET, "taken", R.id.passwordET, "pw1", R.id.passwordET2, "pw2");
		register.clickRegister(null);
		assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		fill(register, R.id.passwordET2, "pw1");
		// "taken" was registered above, so the server refuses it and the failure toast comes
		// later.
		register.clickRegister(null);
		idleUntil(() -> "注册失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		fill(register, R.id.accountET, "tom");
		register.clickRegister(null);
		idleUntil(register::isFinishing);
		// The register screen's result intent carries the new account, which the login screen
		// fills into its field.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("tom", ((EditText) login.findViewById(R.id.accountET)).getText().toString());
		assertTrue(SsoHttp.login("tom", "pw1"));
	}

	@Test
	public void logInFromTheHomeScreen() throws Exception {
		SsoHttp.register("tom", "pw");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logged out, this click opens the login screen; logged in, it opens the user screen.
		main.clickLogin(main.findViewById(R.id.menuLogin));
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		fill(login, R.id.accountET, "tom");
		login.clickLogin(null);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.passwordET, "wrong");
		login.clickLogin(null);
		idleUntil(() -> "登录失败,账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(login, R.id.passwordET, "pw");
		login.clickLogin(null);
		idleUntil(login::isFinishing);
		assertEquals("pw", LoginInfo.getPassword());
		// An OK result with no data makes the home screen show the signed-in user.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertTrue(LoginInfo.isLogin);
		assertEquals("tom", main.nameTV.getText().toString());
	}

	@Test
	public void changePassword() throws Exception {
		SsoHttp.register("tom", "old");
		LoginInfo.login("tom", "tom", "old");
		LoginInfo.isLogin = true;
		UserUserActivity user = Robolectric.buildActivity(UserUserActivity.class).setup().get();
		user.clickUpdatePwd(null);
		UserUpdatePwdActivity update = Robolectric.buildActivity(UserUpdatePwdActivity.class,
				shadowOf(user).getNextStartedActivity()).setup().get();
		// The stored old password is "old", so "bad" is refused at once; the later cases check
		// reuse and mismatch in turn.
		fill(update, R.id.oldpwdET, "bad", R.id.passwordET, "new", R.id.passwordET2, "new");
		update.clickSubmit(null);
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		fill(update, R.id.oldpwdET, "old", R.id.passwordET, "old", R.id.passwordET2, "old");
		update.clickSubmit(null);
		assertEquals("新密码与旧密码一样", ShadowToast.getTextOfLatestToast());
		fill(update, R.id.passwordET, "new", R.id.passwordET2, "other");
		update.clickSubmit(null);
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		fill(update, R.id.passwordET2, "new");
		update.clickSubmit(null);
		// Only the valid change goes to the server, so it is polled until the screen finishes.
		idleUntil(update::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new", LoginInfo.getPassword());
		assertTrue(SsoHttp.login("tom", "new"));
	}

	@Test
	public void logOutForgetsThePasswordAndUploadsTheHardwordBook() throws Exception {
		SsoHttp.register("tom", "pw");
		LoginInfo.login("tom", "tom", "pw");
		HardwordFun.setOpen(true);
		Dao.saveHardword("1", "apple");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		idleUntil(() -> LoginInfo.isLogin);
		main.clickLogin(main.findViewById(R.id.menuLogin));
		Intent toUser = shadowOf(main).getNextStartedActivity();
		assertEquals(UserUserActivity.class.getName(), toUser.getComponent().getClassName());
		UserUserActivity user = Robolectric.buildActivity(UserUserActivity.class, toUser).setup().get();
		user.clickLogout(null);
		// The user screen's result code is passed back so the home screen shows the logged-out
		// state.
		shadowOf(main).receiveResult(toUser, shadowOf(user).getResultCode(), null);
		assertFalse(LoginInfo.isLogin);
		assertEquals("", LoginInfo.getPassword());
		assertEquals(View.VISIBLE, main.qqRL.getVisibility());
		assertEquals(View.GONE, main.nameTV.getVisibility());
		File uploaded = new File(FileUtil.getTempDir(), "uploaded.db");
		// Polls by downloading the account's hard-word file until it has bytes, proving the logout
		// upload reached the server; the checked exception is rethrown because the lambda cannot
		// throw it.
		idleUntil(() -> {
			try {
				Http.download(Url.Asyn + "/downloadNewWordFile.do?userId=tom&time=-1", 200, uploaded);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return uploaded.length() > 0;
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qqSignInStoresAndShowsTheIdentity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.clickQq(null);
		// With no identity handed over, the sign-in is cancelled and nothing is stored.
		assertEquals("QQ登录已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginInfo.isLogin);

		// The identity is handed over once and used up by the next sign-in.
		Tencent.handIdentity("openid42", "token42", "小明", "http://qzapp.qlogo.example/qq/avatar.png");
		main.clickQq(null);
		idleUntil(() -> LoginInfo.isLogin);
		assertEquals("openid42", LoginInfo.getAccount());
		assertTrue(LoginInfo.isQQaccountType());
		// The avatar named in the identity must have been downloaded into a non-empty file.
		assertTrue(FileUtil.getQQImg().length() > 0);
		assertEquals("小明", main.nameTV.getText().toString());
		assertEquals(View.VISIBLE, main.photoIV.getVisibility());
		assertEquals(View.GONE, main.qqRL.getVisibility());
	}

	/**
	 * Arguments alternate an Integer view id and a String text, e.g. fill(a, idA, "x", idB, "y")
	 * sets two fields; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	static void fill(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}
}
