/*
 * Logs a user in. clickLogin runs SsoHttp.login in a Task handed to Helper.request with a progress
 * message. Only a Boolean true result stores the login, marks the account type and returns
 * RESULT_OK. Registration opens for a result, and a successful one fills in the new account.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.extend.Task;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.Helper;

public class UserLoginActivity extends BaseActivity {

	private EditText accountET,passwordET;
	private int Request_Register=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		setTitle("登录");
		initView();
		setAccount();
		
	}
	private void setAccount(){
		// Prefills the saved account unless LoginInfo reports the QQ account type.
		if(!LoginInfo.isQQaccountType())
			accountET.setText(LoginInfo.getAccount());
	}
	private void initView(){
		accountET=(EditText)findViewById(R.id.accountET);
		passwordET=(EditText)findViewById(R.id.passwordET);
	}
	
	
	public void clickLogin(View v){
		try {
			final String ac = checkEmpty(accountET);
			final String pw = checkEmpty(passwordET);
			Task task = new Task() {
				
				@Override
				public Object doInBackground() {
					Object value;
					try {
						value = SsoHttp.login(ac, pw);
					} catch (Exception e) {
						// The result is either a Boolean or the caught exception, which counts as
						// a failure below.
						value=e;
					}
					return value;
				}
				@Override
				public void onPostExecute(Object result) {
					try {
						super.onPostExecute(result);
						// Anything but Boolean.TRUE, including a returned exception, is a failure.
						boolean success=Boolean.TRUE.equals(result);
						if(success){
							LoginInfo.login(ac, ac, pw);
							LoginInfo.setIbeiAccountType();
							setResult(RESULT_OK);
							finish();
						}else{
							toastLong("登录失败,账号或密码错误");
						}
					} catch (Exception e) {}
				}
			};
			Helper.request(this, "登录中...", task);
		} catch (Exception e) {}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the register screen is started from here, and on success it always sends the
		// "account" extra.
		if(RESULT_OK==resultCode){
			accountET.setText(data.getStringExtra("account"));
		}
	}
	public void clickRegister(View v){
		startActivityForResult(new Intent(this,UserRegisterActivity.class), Request_Register);
	}
}
