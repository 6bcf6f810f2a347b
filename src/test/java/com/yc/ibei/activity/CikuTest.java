/*
 * Covers choosing a word course and downloading its sound pack. The category, book and course
 * screens are walked through the intent each one starts. Results are checked in the download log,
 * in the current-course state CurSme, in the row buttons and in the notification list. The shared
 * helper text reads a TextView inside a list row, and the other tests reuse it.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.db.DBHelper;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.service.DownloadSoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class CikuTest extends AppCase {

	@Test
	public void chooseACourseDownloadsItAndMakesItCurrent() throws Exception {
		ActivityController<CikuCateActivity> cate = Robolectric.buildActivity(CikuCateActivity.class).setup();
		TextView label = (TextView) cate.get().findViewById(R.id.curCiku);
		// No course is current yet, so the current-course label starts invisible.
		assertEquals(View.INVISIBLE, label.getVisibility());
		// Category buttons are found by their tag; the 高中 one starts the book list with that
		// catalog in the intent.
		cate.get().getWindow().getDecorView().findViewWithTag("高中").performClick();
		Intent toBooks = shadowOf(cate.get()).getNextStartedActivity();
		assertEquals("高中", toBooks.getStringExtra("catalog"));

		CikuBookActivity books = Robolectric.buildActivity(CikuBookActivity.class, toBooks).setup().get();
		ListView bookList = (ListView) books.findViewById(R.id.cikuList);
		// The book list for this catalog holds one book, 高中英语, and clicking it opens that book's
		// course list.
		assertEquals(1, bookList.getAdapter().getCount());
		assertEquals("高中英语", text(bookList.getChildAt(0), R.id.ciku_list_tv1));
		shadowOf(bookList).performItemClick(0);
		Intent toSmes = shadowOf(books).getNextStartedActivity();

		CikuSmeActivity smes = Robolectric.buildActivity(CikuSmeActivity.class, toSmes).setup().get();
		ListView smeList = (ListView) smes.findViewById(R.id.cikuList);
		assertEquals(2, smeList.getAdapter().getCount());
		assertEquals("必修二", text(smeList.getChildAt(1), R.id.ciku_list_tv1));
		// Choosing the second course downloads it in the background; the wait ends once CurSme
		// switches to smeId 102.
		shadowOf(smeList).performItemClick(1);
		idleUntil(() -> "102".equals(CurSme.get().getSmeId()));

		assertTrue(DbUtil.checkSmeDbfile("1", "102"));
		assertNotNull(DBHelper.findDownloadLog("1", "102"));
		assertEquals("必修二", CurSme.get().getSme());
		// After the download, the chosen row shows its sound-pack button and its arrow.
		assertEquals(View.VISIBLE, smeList.getChildAt(1).findViewById(R.id.downloadWordSoundBtn).getVisibility());
		assertEquals(View.VISIBLE, smeList.getChildAt(1).findViewById(R.id.arrIV).getVisibility());
		// Pausing and resuming the category screen refreshes its label with the book that is now
		// current.
		cate.pause().resume();
		assertEquals("当前词库:高中英语", label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());
	}

	@Test
	public void soundPackDownloadsTheCourseSounds() throws Exception {
		chooseCourse();
		// Both units are set to 2, and the checks after the course list opens confirm that
		// building it keeps them.
		CurSme.get().setBeiUnit("2").setTestUnit("2");
		Intent toSmes = new Intent().putExtra("bookId", "1");
		CikuSmeActivity smes = Robolectric.buildActivity(CikuSmeActivity.class, toSmes).setup().get();
		assertEquals("2", CurSme.get().getBeiUnit());
		assertEquals("2", CurSme.get().getTestUnit());
		ListView smeList = (ListView) smes.findViewById(R.id.cikuList);
		Button wordBtn = (Button) smeList.getChildAt(0).findViewById(R.id.downloadWordSoundBtn);
		assertEquals(View.VISIBLE, wordBtn.getVisibility());
		// Binds row 1 into row 0's view to test view reuse: the course that is not downloaded
		// hides both the button and the arrow. Row 0 is then bound back into the same view before
		// its button is clicked.
		View recycled = smeList.getAdapter().getView(1, smeList.getChildAt(0), smeList);
		assertEquals(View.GONE, recycled.findViewById(R.id.downloadWordSoundBtn).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.arrIV).getVisibility());
		smeList.getAdapter().getView(0, recycled, smeList);
		wordBtn.performClick();
		// The button disables at once. The service the click asked for is then created and run by
		// hand with start id 1.
		assertFalse(wordBtn.isEnabled());
		Intent start = shadowOf(smes.getApplication()).getNextStartedService();
		DownloadSoundService service = Robolectric.buildService(DownloadSoundService.class, start).create()
				.startCommand(0, 1).get();
		idleUntil(() -> "单词语音包已下载".equals(wordBtn.getText().toString()));
		// After the download, the service stops itself with that same start id.
		assertEquals(1, shadowOf(service).getStopSelfId());

		File sounds = DbUtil.getWordSoundDir("1", "101");
		// Word sounds are stored per accent in En and An folders. The log then marks the word pack
		// as done and the example pack as not done.
		assertTrue(new File(sounds, "En/apple.mp3").length() > 0);
		assertTrue(new File(sounds, "An/window.mp3").length() > 0);
		assertEquals(1, DBHelper.findDownloadLog("1", "101").getWordSound());
		assertEquals(0, DBHelper.findDownloadLog("1", "101").getLijuSound());
		NotificationManager nm = (NotificationManager) smes.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification remains after the download.
		assertEquals(1, shadowOf(nm).size());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
