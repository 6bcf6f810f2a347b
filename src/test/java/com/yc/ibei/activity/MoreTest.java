/*
 * Exercises the settings screen MoreActivity and the screens it opens. These are the switches for
 * accent, dawdler mode and hardword sync, the new-version check against set replies, the download
 * manager that deletes sound packs and courses, the feedback form, and sharing. Each test builds
 * the state it needs directly through the app's static helpers. It then clicks and idles the main
 * looper until the background work shows its result in files, the database, toasts or dialogs.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.asyn.AsynHelper;
import com.yc.ibei.bean.Config;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DBHelper;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.function.Dawdler;
import com.yc.ibei.function.HardwordFun;
import com.yc.ibei.function.Share;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MoreTest extends AppCase {

	/**
	 * Native graphics make drawing the switch produce real pixels for the comparison below.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void switchesSaveTheSettings() throws Exception {
		// Registers and logs in tom, then uploads one hardword, so the server holds the book and a
		// sync time is saved.
		SsoHttp.register("tom", "pw");
		LoginInfo.login("tom", "tom", "pw");
		Dao.saveHardword("1", "apple");
		AsynHelper.uploadHardword();
		idleUntil(() -> !Helper.get("hardwordUpdateTime").isEmpty());
		// Deleting the local book file and the sync time means turning sync on must fetch the book
		// again, which the later wait detects when the file refills.
		File book = new File(DbUtil.getHardwordDir(), "tom.db");
		book.delete();
		Helper.delete("hardwordUpdateTime");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Each switch saves its setting at once: the accent becomes An, dawdler mode turns on, and
		// hardword sync opens.
		more.findViewById(R.id.SBtnEnAn).performClick();
		assertEquals("An", Config.getSoundType());
		more.findViewById(R.id.SBtnLanren).performClick();
		assertTrue(Dawdler.isDawdlerMode());
		more.findViewById(R.id.WSasynShci).performClick();
		assertTrue(HardwordFun.isOpen());
		idleUntil(() -> book.length() > 0);
		// Opened again, the sync switch shows its on picture.
		View sync = Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.WSasynShci);
		// Draws the switch into a bitmap of its own size and compares its top-left pixel with that
		// of the btn_on drawable.
		Bitmap shown = Bitmap.createBitmap(sync.getWidth(), sync.getHeight(), Bitmap.Config.ARGB_8888);
		sync.draw(new Canvas(shown));
		Bitmap on = BitmapFactory.decodeResource(more.getResources(), R.drawable.btn_on);
		assertEquals(on.getPixel(0, 0), shown.getPixel(0, 0));
		// With dawdler mode on, the set button toasts what the mode does.
		more.clickSet(null);
		assertEquals("背单词自动播放例句并进入下一个", ShadowToast.getTextOfLatestToast());
		more.clickAbout(null);
		assertEquals(MoreAboutActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// Saves normal mode back, since dawdler mode was switched on above.
		Dawdler.saveBeiMode(Dawdler.Bei_Mode_Normal);
	}

	@Test
	public void newVersionCheck() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.clickCheckNewVersion(null);
		// Waits until the progress dialog has been replaced by the result dialog.
		idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The default reply names version 1.1 and its release notes, shown in the dialog message.
		assertTrue(message, message.startsWith("最新版本：1.1") && message.contains("新增懒人模式"));

		// A reply with version 1 gives the already-latest toast, and a reply with code 0 gives the
		// server-error toast.
		server.answer("/ibei/android/checkNewVersion.do", "{\"code\":1,\"version\":1}");
		more.clickCheckNewVersion(null);
		idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.answer("/ibei/android/checkNewVersion.do", "{\"code\":0}");
		more.clickCheckNewVersion(null);
		idleUntil(() -> "服务端异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadManagerDeletesPacksAndCourses() throws Exception {
		// Sets up two courses of book 1, each with one word sound and one example sound, both
		// marked downloaded in the log.
		for (String[] course : new String[][] { { "101", "必修一", "apple" }, { "102", "必修二", "music" } }) {
			DbUtil.downloadSmeWord("1", "高中英语", course[0], course[1]);
			DbUtil.downloadWordSound("1", course[0], course[2]);
			DbUtil.downloadLijuSound("1", course[0], course[2] + "_ex.mp3");
			DBHelper.updateDownloadLog("1", course[0], "wordSound", 1);
			DBHelper.updateDownloadLog("1", course[0], "lijuSound", 1);
		}
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.clickDownloadManage(null);
		MoreDownloadManagerActivity manager = Robolectric.buildActivity(MoreDownloadManagerActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.LVdownload);
		assertEquals("必修二", CikuTest.text(list.getChildAt(1), R.id.TVsme));

		// Clicking a row reveals that row's delete panel.
		shadowOf(list).performItemClick(0);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.LLdelete).getVisibility());
		// Deleting the word pack clears its log flag and folder but keeps the example folder; the
		// example pack is deleted next in the same way.
		manager.clickDeleteWordSound(row.findViewById(R.id.BtnDeleteWordSound));
		idleUntil(() -> DBHelper.findDownloadLog("1", "101").getWordSound() == 0);
		assertFalse(DbUtil.getWordSoundDir("1", "101").exists());
		assertTrue(DbUtil.getLijuSoundDir("1", "101").exists());
		manager.clickDeleteLijuSound(row.findViewById(R.id.BtnDeleteLijuSound));
		idleUntil(() -> DBHelper.findDownloadLog("1", "101").getLijuSound() == 0);
		assertFalse(DbUtil.getLijuSoundDir("1", "101").exists());

		shadowOf(list).performItemClick(1);
		View panel = list.getChildAt(1).findViewById(R.id.LLdelete);
		// Delete all hides the open panel at once. It then removes both sound folders, the course
		// file and its log row, which leaves one course listed.
		manager.clickDeleteAll(null);
		assertEquals(View.GONE, panel.getVisibility());
		idleUntil(() -> !DbUtil.getWordSoundDir("1", "102").exists() && !DbUtil.getLijuSoundDir("1", "102").exists());
		assertFalse(DbUtil.getSmeFile("1", "102").exists());
		assertEquals(null, DBHelper.findDownloadLog("1", "102"));
		assertEquals(1, list.getAdapter().getCount());

		// Back on the course list, course 101 shows both download buttons enabled with their
		// initial text, because its packs were deleted.
		CurSme.get().setBookId("1").setSme("必修一").setSmeId("101");
		CikuSmeActivity smes = Robolectric.buildActivity(CikuSmeActivity.class,
				new Intent().putExtra("bookId", "1")).setup().get();
		View smeRow = ((ListView) smes.findViewById(R.id.cikuList)).getChildAt(0);
		Button wordBtn = (Button) smeRow.findViewById(R.id.downloadWordSoundBtn);
		Button lijuBtn = (Button) smeRow.findViewById(R.id.downloadLijuSoundBtn);
		assertEquals("下载单词语音包", wordBtn.getText().toString());
		assertEquals("下载例句语音包", lijuBtn.getText().toString());
		assertTrue(wordBtn.isEnabled() && lijuBtn.isEnabled());
	}

	@Test
	public void feedbackIsCheckedAndPosted() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.clickSuggest(null);
		MoreSuggestActivity suggest = Robolectric.buildActivity(MoreSuggestActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		// Submit checks the phone number first and then the suggestion text, and toasts for the
		// first one that is missing.
		suggest.clickSubmit(null);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		UserTest.fill(suggest, R.id.ETphone, "13800000000");
		suggest.clickSubmit(null);
		assertEquals("请输入意见或建议", ShadowToast.getTextOfLatestToast());
		UserTest.fill(suggest, R.id.ETsuggest, "more words please");
		// With the server down, the error toast shows and the screen stays open. After the
		// restart, the same submit finishes the screen with the thanks toast.
		server.stop();
		suggest.clickSubmit(null);
		idleUntil(() -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(suggest.isFinishing());
		startServer();
		suggest.clickSubmit(null);
		idleUntil(suggest::isFinishing);
		assertEquals("反馈成功,感谢您的意见/建议", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsTheDefaultImageOrAScreenshot() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Share starts a chooser that wraps the send intent, whose stream is a non-empty image
		// file. The share text is also put on the clipboard.
		more.clickShare(null);
		Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		ClipboardManager clip = (ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("乐学背单词很给力哦！", clip.getText().toString());

		// Choosing the share menu directly sends a screenshot saved as share.png instead.
		Share.selectedShareMenu(more);
		send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File screenshot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("share.png", screenshot.getName());
		assertTrue(screenshot.length() > 0);
	}
}
