/*
 * Home screen that opens the main features and shows the login state kept in LoginInfo. onCreate
 * starts in the logged-out view and, when an account and password are stored, logs in on a
 * background Task; a true result runs initLogin, which switches to the logged-in view and
 * downloads sme, progress and hard words. The login and user screens report back through
 * onActivityResult, and hard words are uploaded on logout and when the activity finishes while
 * logged in.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.asyn.AsynHelper;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.extend.Task;
import com.yc.ibei.function.FExist;
import com.yc.ibei.function.HardwordFun;
import com.yc.ibei.function.QQ;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.StringUtil;

import java.io.File;

public class MainActivity extends BaseActivity {
	public ImageView photoIV;// 头像
	public TextView nameTV;// 用户名，比如QQ昵称，或者用户id
	private ImageView menuLoginIV;// “登陆”菜单项的图标
	public RelativeLayout qqRL;// QQ登陆的控件

	// --请求码-----------------
	private static final int Request_Login = 1;
	/**
	 * An OK result from the login screen runs initLogin; from the user screen it runs logout.
	 */
	private static final int Request_Logout = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		isHome = true;
		QQ.mainActivity = this;
		initView();
		login();
	}

	/**
	 * 点击背诵或测试，需先选择词库
	 */
	public void clickBeiOrTest(View v) {
		clickAnimation(v);
		// Study and test need a current sme; the clicked view's id goes as the type extra so one
		// handler serves both buttons.
		if (CurSme.hasSme()) {
				Intent intent = new Intent(this, CaListActivity.class);
				intent.putExtra("type", v.getId());
				startActivity(intent);
		} else {
			toastLong("请先选择词库");
		}
	}

	public void clickCiku(View v) {
		clickAnimation(v);
		to(CikuCateActivity.class);
	}

	public void clickShci(View v) {
		clickAnimation(v);
		to(HardwordActivity.class);
	}

	public void clickFanyi(View v) {
		clickAnimation(v);
		to(FanyiActivity.class);
	}

	public void clickSetting(View v) {
		clickAnimation(v);
		to(MoreActivity.class);
	}
	
	public void clickQq(View v) {
		QQ.login();
	}
	
	public void setPhotoIv(){
		File qqImg = FileUtil.getQQImg();
		RelativeLayout.LayoutParams lp;
		// The stored image is used only for a QQ-type account whose file exists, at a fixed 40 by
		// 43 pixels; otherwise the default drawable keeps its own size.
		if (LoginInfo.isQQaccountType() && qqImg.exists()) {
			lp = new RelativeLayout.LayoutParams(40, 43);
			photoIV.setImageURI(Uri.fromFile(FileUtil.getQQImg()));
		} else {
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			photoIV.setImageResource(R.drawable.touxiang);
		}
		// New LayoutParams replace the old ones, so the margin and position rules must be set
		// again in both cases.
		lp.rightMargin = 8;
		lp.addRule(RelativeLayout.LEFT_OF, R.id.TVname);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		photoIV.setLayoutParams(lp);
	}

	/**
	 * 点击用户图标,跳转到用户页
	 */
	public void clickLogin(View v) {
		clickAnimation(v);
		// The request code records which screen was opened, so onActivityResult knows whether an
		// OK means login or logout.
		if (LoginInfo.isLogin) {
			startActivityForResult(new Intent(this, UserUserActivity.class), Request_Logout);
		} else {
			startActivityForResult(new Intent(this, UserLoginActivity.class), Request_Login);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Request_Login:
				initLogin();
				break;
			case Request_Logout:
				logout();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 注销登陆
	 */
	private void logout() {
		// Restores the logged-out view of initView, then uploads the hard words.
		LoginInfo.logout();
		show(qqRL);
		qqRL.setClickable(true);
		gone(photoIV);
		gone(nameTV);
		menuLoginIV.setImageResource(R.drawable.menu_login);
		asyn();
	}
	
	@Override
	public void finish() {
		// Hard words are uploaded on leaving only for a logged-in user.
		if (LoginInfo.isLogin) asyn();
		super.finish();
	}
	
	private void asyn(){
		//上传生词本
		HardwordFun.uploadHardword();
	}

	public void initLogin() {
		// Reached from auto-login and from an OK on the login screen; the flag is set before the
		// view and downloads run.
		LoginInfo.isLogin = true;
		loginedView();
		AsynHelper.downloadSme();// 下载词库和学习进度
		AsynHelper.getProcess();
		HardwordFun.downloadHardword();// 下载生词本
	}
	
	/**
	 * 登陆后，要显示出头像、用户名,并且隐藏qq按钮
	 */
	private void loginedView(){
		nameTV.setText(LoginInfo.getName());
		setPhotoIv();
		gone(qqRL);
		show(photoIV);
		show(nameTV);
		menuLoginIV.setImageResource(R.drawable.menu_user);
	}
	
	/**
	 * 用户登陆
	 */
	private void login() {
		final String account = LoginInfo.getAccount();
		final String password = LoginInfo.getPassword();
		if (StringUtil.isNotEmpty(account)
				&& StringUtil.isNotEmpty(password)) {
			Helper.request(new Task() {
				@Override
				public Object doInBackground() {
					try {
						// Exceptions are returned as the result instead of being thrown.
						return SsoHttp.login(account, password);
					} catch (Exception e) {
						return e;
					}
				}

				@Override
				public void onPostExecute(Object result) {
					try {
						super.onPostExecute(result);
						// A returned exception fails the Boolean cast and is caught below, so the
						// logged-out view stays.
						boolean success = (Boolean) result;
						if (success) {
							initLogin();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 用户从QQ登陆页/注册页返回时，需要刷新显示。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A visible qqRL means the logged-out view is still shown although the login flag is now
		// set.
		if (LoginInfo.isLogin && qqRL.getVisibility() == View.VISIBLE) {
			loginedView();
		}
	}

	@Override
	public void onBackPressed() {
		// Back runs FExist.exist instead of the default finish.
		FExist.exist(this);
	}

	private void initView() {
		menuLoginIV = (ImageView) findViewById(R.id.menuLogin);
		photoIV = (ImageView) findViewById(R.id.IVphoto);
		nameTV = (TextView) findViewById(R.id.TVname);
		qqRL = (RelativeLayout) findViewById(R.id.RLqq);
		// Starts in the logged-out view; login or initLogin switches it.
		show(qqRL);
		gone(photoIV);
		gone(nameTV);
	}

}
