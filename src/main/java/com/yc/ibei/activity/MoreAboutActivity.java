/*
 * Shows the about screen titled "关于" and underlines the TVguanwang text; setFlags replaces the
 * paint's existing flags with the underline flag alone.
 */
package com.yc.ibei.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.yc.ibei.R;

public class MoreAboutActivity  extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		setTitle("关于");
		initView();
	}
	
	private void initView(){
		TextView guanwangTV = (TextView) findViewById(R.id.TVguanwang);
		guanwangTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

}
