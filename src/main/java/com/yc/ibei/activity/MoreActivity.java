/*
 * Settings screen. Two switches save the pronunciation type and the Dawdler mode each time they
 * change. The remaining handlers either move to sub-screens, share the app, show a hint, or run an
 * update check. The update check fetches a JSON Message in a background Task through
 * Helper.request and compares its version with the installed version code. It then either toasts a
 * result or opens a dialog listing the changes, whose confirm button hands msg.url to a viewer
 * app.
 */
package com.yc.ibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.yc.ibei.R;
import com.yc.ibei.bean.Config;
import com.yc.ibei.bean.Message;
import com.yc.ibei.extend.Task;
import com.yc.ibei.extend.WiperSwitch;
import com.yc.ibei.function.Dawdler;
import com.yc.ibei.function.HardwordFun;
import com.yc.ibei.function.Share;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.Http;

import java.util.List;

public class MoreActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setTitle("设置");
		initView();
	}

	private void initView() {
		WiperSwitch ws = (WiperSwitch) findViewById(R.id.SBtnEnAn);
		// The switch shows on for any stored sound type other than Sound_Type_En. Toggling writes
		// Sound_Type_An when on and Sound_Type_En when off.
		ws.setChecked(!Config.Sound_Type_En.equals(Config.getSoundType()));
		ws.setOnChangeListener(new WiperSwitch.OnChangeListener() {
			@Override
			public void onChange(WiperSwitch sb, boolean state) {
				Config.saveSoundType(state ? Config.Sound_Type_An : Config.Sound_Type_En);
			}
		});

		WiperSwitch lanrenWS = (WiperSwitch) findViewById(R.id.SBtnLanren);
		// Only this switch gets its on and off drawables set here.
		lanrenWS.setOnOff(R.drawable.btn_on, R.drawable.btn_off);
		lanrenWS.setChecked(Dawdler.isDawdlerMode());
		lanrenWS.setOnChangeListener(new WiperSwitch.OnChangeListener() {
			@Override
			public void onChange(WiperSwitch sb, boolean state) {
				Dawdler.saveBeiMode(state ? Dawdler.Bei_Mode_Dawdler : Dawdler.Bei_Mode_Normal);
			}
		});

		HardwordFun.initAsynSetView(this);
	}

	public void clickCheckNewVersion(View v) {
		Helper.request(this, "检测中..", new Task() {
			@Override
			public Object doInBackground() {
				// message stays null if the request or the parse throws, and onPostExecute then
				// treats null as a server error.
				Message message = null;
				try {
					String data = Http.get("https://vip.vendor.example/ibei/android/checkNewVersion.do", null);
					message = JSON.parseObject(data, Message.class);
				} catch (Exception e) {e.printStackTrace();}
				return message;
			}
			
			public void onPostExecute(Object result) {
				try {
					super.onPostExecute(result);
					Message msg = (Message) result;
					// A null message or any code other than Code_Success ends in the server-error
					// toast, and exceptions in this block are swallowed.
					if(msg != null && Message.Code_Success==msg.code) {	//返回成功
						int curVersion = Helper.getVersionCode();
						// Example: installed code 12 and server version 13 opens the dialog, while
						// installed code 13 or higher toasts that it is already the latest.
						if(curVersion<msg.version) {	//获取到的服务器最新版本号大于当前版本号
							alertNewVersionInfo(msg);
						}else {
							toastLong("已经是最新版本");
						}
					}else {
						toastLong("服务端异常");
					}
				} catch (Exception e) {}
			};
		});
	}

	private void alertNewVersionInfo(Message msg) {
		//弹窗提示
		List<String> list = JSONArray.parseArray(msg.info, String.class);
		String msgStr = "最新版本："+msg.versionName;
		msgStr+="\n\n更新内容：\n";
		for(String s : list) {
			msgStr+=s+"\n";
		}
		
		new AlertDialog.Builder(this)
		.setTitle("新版本")
		.setMessage(msgStr)
		.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// msg is captured by this listener, so it must stay effectively final.
				downloadNewVersion(msg.url);
			}
		})
		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.show();
	}

	/**
	 * The URL goes to whichever app handles ACTION_VIEW for that URI, so the download happens
	 * outside this activity.
	 */
	private void downloadNewVersion(String url) {
		Intent intent= new Intent(); 
		intent.setAction(Intent.ACTION_VIEW); 
		Uri content_url = Uri.parse(url); 
		intent.setData(content_url); 
		startActivity(intent);
	}

	public void clickSuggest(View v) {
		to(MoreSuggestActivity.class);
	}
	
	public void clickShare(View v) {
		Share.shareApp(this);
	}
	
	public void clickAbout(View v) {
		to(MoreAboutActivity.class);
	}

	public void clickDownloadManage(View v) {
		to(MoreDownloadManagerActivity.class);
	}
	
	public void clickSet(View v) {
		// Only shows a hint and changes no setting.
		toastLong("背单词自动播放例句并进入下一个");
	}
}
