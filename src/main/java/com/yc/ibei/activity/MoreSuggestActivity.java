/*
 * Feedback form. Both inputs pass through checkEmpty, and if either call throws, the outer catch
 * ends the click with nothing sent. Otherwise the phone and text are URL-encoded into a form body
 * and posted in a background Task. The post counts as success only when the response body is
 * exactly "501". Success hides the form, thanks the user and finishes; anything else shows a retry
 * message.
 */
package com.yc.ibei.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.yc.ibei.R;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.Http;

import java.net.URLEncoder;

public class MoreSuggestActivity extends BaseActivity {
	private EditText phoneET;
	private EditText suggestET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_suggest);
		setTitle("反馈");
		initView();
	}

	private void initView() {
		phoneET = (EditText) findViewById(R.id.ETphone);
		suggestET = (EditText) findViewById(R.id.ETsuggest);
	}

	public void clickSubmit(View v) {
		//检查输入是否合法
		try {
			final String phone = checkEmpty(phoneET);
			final String suggest = checkEmpty(suggestET);
			
			Helper.request(this, "提交中..", new Task() {
				@Override
				public Object doInBackground() {
					Boolean b = null;
					try {
						// UTF-8 encoding keeps characters such as & or = in the input from
						// splitting the form fields, and product is a fixed value.
						String requestData = "phone="+URLEncoder.encode(phone, "UTF-8")+"&content="+URLEncoder.encode(suggest, "UTF-8")+"&product=ibei_android";
						String rs = Http.post("http://suggest.vendor.example/add.do", requestData);
						Log.i("ibei", "反馈返回值 ==》 "+rs);
						// Any other body, or any exception below, yields false.
						b = "501".equals(rs);
					} catch (Exception e) {
						Log.e("ibei", "提交意见异常", e);
						b = false;
					}
					return b;
				}
				
				@Override
				public void onPostExecute(Object result) {
					boolean rs = (Boolean) result; 
					if(rs) {
						gone(findViewById(R.id.RLsuggest));
						toastShort("反馈成功,感谢您的意见/建议");
						finish();
					}else {
						toastLong("服务器异常，请稍后重试");
					}
				}
			});
		} catch (Exception e) {}
	}
}
