/*
 * Opens the system share chooser with an image attached, using an ACTION_SEND intent built by
 * getIntent. shareApp first copies a fixed text to the clipboard and tells the user to paste it,
 * as the intent carries no text extra. selectedShareMenu instead saves the shareScore flag and
 * uses the share image made from the given activity.
 */
package com.yc.ibei.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.yc.ibei.util.Helper;

import java.io.File;

public class Share {

	public static void shareApp(Activity activity) {
		String shareText = "乐学背单词很给力哦！";
		
		Helper.copy(shareText, activity);
		
		Helper.showLong("默认内容已复制到剪贴板，可直接粘贴哦");
		Intent intent = getIntent(Helper.getShareImg());
		activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
	}

	public static void addToMenu(Menu menu) {
		menu.add(1, 1, 2, "分享").setIcon(android.R.drawable.ic_menu_share);
	}

	public static void selectedShareMenu(Activity activity) {
		Helper.save("shareScore", true);
		Intent intent = getIntent(Helper.getShareImg(activity));
		activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
	}

	private static Intent getIntent(File imgFile) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
