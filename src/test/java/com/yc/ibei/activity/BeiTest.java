/*
 * Drives the recite screen BeiActivity under Robolectric. Each test picks a course, then opens
 * BeiActivity either through the unit list or directly with a one-based unit in the "ca" extra. It
 * then checks the word shown, its unit and position, sound playback, and saving of hardwords. The
 * helpers open the unit list from a home menu, read the SoundPool that Sounder keeps in a private
 * static field, read a TextView's text, and replay a swipe as raw touch events.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.function.Dawdler;
import com.yc.ibei.function.Sounder;
import com.yc.ibei.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class BeiTest extends AppCase {

	@Test
	public void reciteAUnit() throws Exception {
		chooseCourse();
		// AppCase starts every test logged out, so the static flag is set directly before any
		// screen is built.
		LoginInfo.isLogin = true;
		CaListActivity units = openUnits(R.id.menuBei);
		ListView list = (ListView) units.findViewById(R.id.caLV);
		assertEquals("单元1 (4个单词)", CikuTest.text(list.getChildAt(0), R.id.TVcaListLine));
		// Row index 1 is the second unit: the intent carries unit 2 in ca and the number of units,
		// 2, in caCount.
		shadowOf(list).performItemClick(1);
		Intent toBei = shadowOf(units).getNextStartedActivity();
		assertEquals(2, toBei.getIntExtra("ca", 0));
		assertEquals(2, toBei.getIntExtra("caCount", 0));

		BeiActivity bei = Robolectric.buildActivity(BeiActivity.class, toBei).setup().get();
		assertEquals("garden", text(bei, R.id.TVword));
		assertEquals("['gɑːdn]", text(bei, R.id.TVen));
		assertEquals("n. 花园", text(bei, R.id.TVph));
		assertEquals("单元 2", text(bei, R.id.TVunit));
		// From the first word of unit 2, prev wraps to the last word. With four words the counter
		// reads 4/4 and the next-unit button appears, and next then wraps back to 1/4.
		bei.clickPrev(bei.findViewById(R.id.IVprev));
		assertEquals("friend", text(bei, R.id.TVword));
		assertEquals("4/4", text(bei, R.id.TVwordNum));
		assertEquals(View.VISIBLE, bei.findViewById(R.id.BtnNextUnit).getVisibility());
		bei.clickNext(bei.findViewById(R.id.IVnext));
		assertEquals("1/4", text(bei, R.id.TVwordNum));
		// A swipe from x 300 to x 100 moves forward to river; the reverse swipe returns to garden.
		fling(bei, 300, 100);
		assertEquals("river", text(bei, R.id.TVword));
		fling(bei, 100, 300);
		assertEquals("garden", text(bei, R.id.TVword));

		// Tapping the hardword icon twice first saves garden for book 1, then removes it.
		bei.clickHardword(bei.findViewById(R.id.IVhardword));
		assertNotNull(Dao.findHardword("1", "garden"));
		bei.clickHardword(bei.findViewById(R.id.IVhardword));
		assertNull(Dao.findHardword("1", "garden"));

		// From unit 2 of 2, the next-unit button wraps to unit 1, whose first word is apple.
		bei.clickNextUnit(null);
		assertEquals("单元 1", text(bei, R.id.TVunit));
		assertEquals("apple", text(bei, R.id.TVword));

		// Once unit 2 has been recited, the unit list's last-unit button starts BeiActivity on
		// unit 2 again.
		units.clickLastUnit(null);
		assertEquals(2, shadowOf(units).getNextStartedActivity().getIntExtra("ca", 0));
	}

	@Test
	public void wordSoundIsDownloadedWithoutAPack() throws Exception {
		chooseCourse();
		// No word sound pack is downloaded here, so the screen has to fetch the audio itself.
		BeiActivity bei = Robolectric.buildActivity(BeiActivity.class, new Intent().putExtra("ca", 1)).setup().get();
		File temp = new File(FileUtil.getTempDir(), "word.mp3");
		// Idles the main looper until both word.mp3 and liju.mp3 in the temp dir hold bytes;
		// onTouch is called only after that.
		idleUntil(() -> temp.length() > 0 && new File(FileUtil.getTempDir(), "liju.mp3").length() > 0);
		bei.onTouch(bei.findViewById(R.id.TVword), null);
		// The played path is the temp copy, which shows that the downloaded file, not a pack file,
		// was used.
		assertTrue(shadowOf(soundPool()).wasPathPlayed(temp.getAbsolutePath()));
	}

	@Test
	public void aCourseNotYetDownloadedIsFetchedBeforeItsUnitOpens() throws Exception {
		// Course 102 becomes current without being downloaded, so its word file is absent when a
		// unit is chosen.
		CurSme.get().setBookId("1").setSme("必修二").setSmeId("102");
		CaListActivity units = Robolectric.buildActivity(CaListActivity.class).setup().get();
		ListView list = (ListView) units.findViewById(R.id.caLV);
		// With the server down, the first click ends in the download-failed toast. Once the server
		// is back, the same click downloads the course and then starts unit 1.
		server.stop();
		shadowOf(list).performItemClick(0);
		idleUntil(() -> "下载失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		startServer();
		shadowOf(list).performItemClick(0);
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		idleUntil(() -> shadowOf(units).peekNextStartedActivity() != null);
		assertTrue(DbUtil.checkSmeDbfile("1", "102"));
		assertEquals(1, shadowOf(units).getNextStartedActivity().getIntExtra("ca", 0));
	}

	@Test
	public void dawdlerModePlaysTheExampleAndMovesOn() throws Exception {
		chooseCourse();
		// Only apple's example audio is downloaded, so it is the sound the test waits for.
		DbUtil.downloadLijuSound("1", "101", "apple_ex.mp3");
		Dawdler.saveBeiMode(Dawdler.Bei_Mode_Dawdler);
		BeiActivity bei = Robolectric.buildActivity(BeiActivity.class, new Intent().putExtra("ca", 1)).setup().get();
		ShadowSoundPool pool = shadowOf(soundPool());
		String example = DbUtil.getLijuSoundPath("1", "101", "apple_ex.mp3");
		// Dawdler mode plays the example without any touch and then advances from apple to book by
		// itself.
		idleUntil(() -> pool.wasPathPlayed(example));
		assertEquals("apple", text(bei, R.id.TVword));
		idleUntil(() -> "book".equals(text(bei, R.id.TVword)));
		// Normal mode is saved back and Dawdler is stopped, so the setting and its playback do not
		// outlast this test.
		Dawdler.saveBeiMode(Dawdler.Bei_Mode_Normal);
		Dawdler.stop();
	}

	/** Opens the unit list from the home screen's recite (menuBei) or test (menuTest) menu. */
	static CaListActivity openUnits(int menu) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.clickBeiOrTest(main.findViewById(menu));
		// Builds the unit list from the intent MainActivity started, so the menu's type extra
		// carries over.
		return Robolectric.buildActivity(CaListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static SoundPool soundPool() throws Exception {
		// Reads Sounder's private field by reflection; get(null) works because the field is
		// static.
		Field f = Sounder.class.getDeclaredField("sound");
		f.setAccessible(true);
		return (SoundPool) f.get(null);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replays a horizontal swipe at y 200 as down, move and up events 20 ms apart, with the move
	 * at the midpoint. For example, 300 to 100 passes x 200 at t+20 ms.
	 */
	private static void fling(BeiActivity bei, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		bei.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		bei.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		bei.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
