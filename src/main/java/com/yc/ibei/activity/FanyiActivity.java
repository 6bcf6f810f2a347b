/*
 * Translates typed text: clickFanyi sends the trimmed input to the translation call on a
 * background Task and puts the first translation into the lower field, while clickClear empties
 * both fields.
 */
package com.yc.ibei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yc.ibei.R;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;
import com.yc.ibei.youdao.Youdao;

/**
 * 翻译界面
 */
public class FanyiActivity extends BaseActivity {
	private EditText toFanyiET;
	private EditText hasFanyiET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanyi);
		setTitle("翻译");
		initView();
		showInput();
	}

	/**
	 * 显示输入法
	 */
	private void showInput() {
		// The keyboard is requested for the input field with a delay of 800L.
		Helper.showInputDelay(toFanyiET, 800L);
	}

	private void initView() {
		toFanyiET = (EditText) findViewById(R.id.toFanyiET);
		hasFanyiET = (EditText) findViewById(R.id.hasFanyiET);
	}

	/**
	 * 点击翻译按钮
	 */
	public void clickFanyi(View v) {
		final String toFanyiText = toFanyiET.getText().toString().trim();
		// Empty or whitespace-only input only shows a toast; nothing is sent.
		if ("".equals(toFanyiText)) {
			toastShort("请输入要翻译内容");
		}
		else {
			Helper.request(this,"翻译中...", new Task() {
				@Override
				public Object doInBackground() {
					// rs starts empty, so any failure, including an empty translation list, still
					// hands onPostExecute a String for toString.
					String rs = "";
					try {
						rs = (String) Youdao.fanyi(toFanyiText).getTranslation().get(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return rs;
				}

				@Override
				public void onPostExecute(Object result) {
					hasFanyiET.setText(result.toString());
					// The keyboard is hidden once the result is shown.
					Helper.hideInput(FanyiActivity.this);
				}
			});
		}
	}

	/**
	 * 点击清除按钮
	 */
	public void clickClear(View v) {
		toFanyiET.setText("");
		hasFanyiET.setText("");
	}
}
