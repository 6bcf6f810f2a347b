/*
 * User-center screen: one button opens UserUpdatePwdActivity, and the other logs out by setting
 * RESULT_OK for the calling activity and closing.
 */
package com.yc.ibei.activity;

import android.os.Bundle;
import android.view.View;

import com.yc.ibei.R;

public class UserUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_user);
		setTitle("用户中心");
		initView();
	}
	
	private void initView(){

	}
	
	public void clickUpdatePwd(View v){
		to(UserUpdatePwdActivity.class);
	}
	
	public void clickLogout(View v){
		setResult(RESULT_OK);
		finish();		
	}
}
