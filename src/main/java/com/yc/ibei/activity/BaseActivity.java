/*
 * Serves as the shared base for the app's activities. On create it records itself as
 * IbeiApp.curActivity, and it reports resume and pause to MobclickAgent. It also offers helpers
 * for text, visibility, toasts, navigation and required-field checks. The static toHome flag
 * unwinds the back stack: home() sets it and finishes, and each non-home activity that starts
 * while the flag is set finishes too, until one with isHome true starts and clears it.
 */
package com.yc.ibei.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yc.ibei.IbeiApp;
import com.yc.ibei.R;

public class BaseActivity extends Activity implements View.OnClickListener
{
	protected static final String Tag = "ibei";
	protected static final String Tag_Error = "ibei_error";
	/**
	 * Static, so every activity instance sees the same flag; set by home() and cleared only by an
	 * activity whose isHome is true.
	 */
	protected static boolean toHome = false;
	/**
	 * A subclass acting as the home screen sets this to true before onStart runs, so it stops the
	 * unwinding instead of finishing.
	 */
	protected boolean isHome = false;
	private TextView titleTV; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IbeiApp.curActivity = this;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// onStart also runs when an activity comes back to the front after the one above it
		// finishes, which is what lets each stacked activity check the flag in turn.
		if (isHome) {
			toHome = false;
		} else if (toHome) {
			finish();
		}
	}

	protected void setTitle(String title)
	{
		// The layout must contain R.id.titleTV; the view is looked up again on every call.
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(title);
	}

	protected void setText(int id, String text)
	{
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	protected void setText(View parentView, int id, String text)
	{
		TextView tv = (TextView) parentView.findViewById(id);
		tv.setText(text);
	}

	public void show(View v)
	{
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	public void hide(View v)
	{
		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}

	protected void gone(View v)
	{
		if (v != null)
			v.setVisibility(View.GONE);
	}

	protected void to(Class<? extends Context> c)
	{
		startActivity(new Intent(this, c));
	}

	protected String getText(EditText et)
	{
		// Trimmed, so input of only spaces counts as empty in checkEmpty.
		return et.getText().toString().trim();
	}

	protected String checkEmpty(EditText et)
	{
		return checkEmpty(et, null);
	}

	protected String checkEmpty(EditText et, String msg)
	{
		String value = getText(et);
		// On empty input it shows the given message, or "请输入" plus the field's hint, then throws
		// an unchecked exception so the calling handler stops there rather than testing a return
		// value.
		if ("".equals(value)) {
			toastShort(msg == null ? "请输入" + et.getHint().toString() : msg);
			throw new RuntimeException();
		}
		return value;
	}

	@Override
	public void onClick(View v)
	{
		
	}

	public void goBack(View v)
	{ 
		finish(); 
	}

	public void home(View v)
	{
		toHome = true;
		finish();
	}

	protected void toastLong(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void toastShort(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void clickAnimation(View v)
	{
		// Click feedback fading from 20% to 90% opacity over 200 ms; with no fill-after, the
		// view's normal alpha returns when it ends.
		AlphaAnimation am = new AlphaAnimation(0.2f, 0.9f);
		am.setDuration(200);
		v.startAnimation(am);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// MobclickAgent.onResume here pairs with MobclickAgent.onPause in onPause so analytics
		// sessions open and close with the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
