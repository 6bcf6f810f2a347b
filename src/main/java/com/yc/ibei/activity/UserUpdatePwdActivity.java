/*
 * Changes the signed-in user's password. The three fields are read and checked in order; only then
 * is the change sent to SsoHttp.changePasswd on a background Task started by Helper.request. The
 * first failing check shows a short toast and stops. The old value must equal
 * LoginInfo.getPassword(), the new one must differ from it, and the confirmation must match it.
 * Only a result equal to Boolean.TRUE saves the new password under LoginInfo.Key_Password and
 * closes the screen.
 */
package com.yc.ibei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.extend.Task;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.Helper;

public class UserUpdatePwdActivity extends BaseActivity{
	private EditText oldpwdET,passwordET,passwordET2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_updatepwd);
		setTitle("修改密码");
		initView();
	}
	
	private void initView(){
		oldpwdET=(EditText)findViewById(R.id.oldpwdET);
		passwordET=(EditText)findViewById(R.id.passwordET);
		passwordET2=(EditText)findViewById(R.id.passwordET2);	
	}
	
	public void clickSubmit(View v){
		try{
			// An exception from checkEmpty jumps to the outer catch, so no check runs and no
			// request is sent.
			final String oldpwd=checkEmpty(oldpwdET);
			final String password=checkEmpty(passwordET);
			final String password2=checkEmpty(passwordET2);
			if(!oldpwd.equals(LoginInfo.getPassword())){
				toastShort("旧密码错误");
			}else if(oldpwd.equals(password)){
				toastShort("新密码与旧密码一样");
			}else if(!password.equals(password2)){
				toastShort("新密码与确认密码不一致");
			}else{
				Helper.request(this, "修改中..", new Task(){
					@Override
					public Object doInBackground(){
						// returns the result of the request, or the exception it threw
						Object valid;
						try {
							valid = SsoHttp.changePasswd(LoginInfo.getAccount(), password, oldpwd);
						} catch (Exception e) {
							valid=e;
						}
						return valid;
					}
					@Override
					public void onPostExecute(Object result) {
						try {
							super.onPostExecute(result);
							// result can also be a caught Exception or null, so equals is used
							// instead of a cast, and both count as failure.
							boolean success=Boolean.TRUE.equals(result);
							if(success){
								toastShort("修改密码成功");
								Helper.save(LoginInfo.Key_Password, password);
								finish();
							}else{
								toastLong("修改失败,请稍后重试");
							}
						} catch (Exception e) {
						}
					}});
			}
		}catch(Exception e){
		}
	}
}
