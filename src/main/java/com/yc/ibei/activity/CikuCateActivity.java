/*
 * Shows the category picker, whose tapped view's tag names the catalog sent to CikuBookActivity.
 * On every resume it hands itself to CurSme.showCurSme, with curSmeTV exposed as a public field.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.bean.CurSme;

public class CikuCateActivity extends BaseActivity
{
	public TextView curSmeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciku_cate);
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on each resume, including returns from the book list, not only on first display.
		CurSme.showCurSme(this);
		
	}

	private void initView()
	{
		curSmeTV = (TextView) findViewById(R.id.curCiku);
	}

	public void clickCate(View v)
	{
		Intent in = new Intent(this, CikuBookActivity.class);
		// Each category view must carry a tag in the layout; its string becomes the "catalog"
		// extra.
		in.putExtra("catalog", v.getTag().toString());
		startActivity(in);
	}
	
}
