/*
 * Registers an account once both password fields match. SsoHttp.register runs in a Task through
 * Helper.request. On a Boolean true result, the account goes back to the caller in the "account"
 * extra with RESULT_OK.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.yc.ibei.R;
import com.yc.ibei.extend.Task;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.Helper;

public class UserRegisterActivity extends BaseActivity {

	private EditText accountET,passwordET,passwordET2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		setTitle("注册");
		initView();
	}
	private void initView(){
		accountET=(EditText)findViewById(R.id.accountET);
		passwordET=(EditText)findViewById(R.id.passwordET);
		passwordET2=(EditText)findViewById(R.id.passwordET2);
	}
	
	public void clickRegister(View v){
		try {
			final String ac = checkEmpty(accountET);
			final String pw = checkEmpty(passwordET);
			String pw2 = checkEmpty(passwordET2);
			// The match is checked before any network call; on a mismatch the user is told and
			// nothing is sent.
			if(!pw.equals(pw2)){
				toastShort("密码与确认密码不一致");
				return;
			}
			Task task = new Task() {
				
				@Override
				public Object doInBackground() {
					Object value;
					try {
						value = SsoHttp.register(ac, pw);
					} catch (Exception e) {
						// The exception is logged and returned as the result, which counts as a
						// failure below.
						value=e;
						Log.e("ibei", "", e);
					}
					return value;
				}
				@Override
				public void onPostExecute(Object result) {
					try {
						super.onPostExecute(result);
						boolean success=Boolean.TRUE.equals(result);
						if(success){
							Intent data=new Intent();
							// UserLoginActivity reads this extra to fill its account field.
							data.putExtra("account", ac);
							setResult(RESULT_OK, data);
							toastShort("注册成功");
							finish();
						}else{
							toastLong("注册失败,请稍后重试");
						}
					} catch (Exception e) {}
				}
			};
			Helper.request(this, "注册中..", task);
		} catch (Exception e) {}
	}
}
