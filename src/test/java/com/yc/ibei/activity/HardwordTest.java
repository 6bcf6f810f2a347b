/*
 * Exercises the hardword book. Words saved with Dao are listed by first letter in
 * HardwordActivity. They are deleted either from the list or from a single-word recite screen.
 * From the unit list, the whole book is recited or tested with ca -1. An empty book is reported by
 * a toast on the unit list and by the empty-state view of the book screen.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HardwordTest extends AppCase {

	@Test
	public void bookGroupsWordsAndDeletesThem() throws Exception {
		chooseCourse();
		LoginInfo.isLogin = true;
		// Saved out of order: the list starts with apple under the letter A, and row 1 holds book,
		// the row deleted below.
		for (String word : new String[] { "window", "apple", "book", "river" }) {
			Dao.saveHardword("1", word);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.clickShci(new View(main));
		ActivityController<HardwordActivity> book = Robolectric.buildActivity(HardwordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		HardwordActivity hardword = book.get();
		ListView list = (ListView) hardword.findViewById(R.id.LVhardword);
		// The adapter is set only when the background load ends, so the test waits for it.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View a = list.getChildAt(0);
		assertEquals("A", CikuTest.text(a, R.id.TVfirstLetter));
		assertEquals("apple", CikuTest.text(a.findViewById(R.id.RLhardword), R.id.TVword));

		hardword.home(hardword.findViewById(R.id.homeIV));
		// Deleting a row removes the word from the database and from the adapter at once, leaving
		// three.
		hardword.clickDel(list.getChildAt(1).findViewById(R.id.TVdel));
		assertNull(Dao.findHardword("1", "book"));
		assertEquals(3, list.getAdapter().getCount());

		// Opening a row starts BeiActivity for that one word, with the next arrow gone.
		hardword.clickRLhardword(list.getChildAt(0).findViewById(R.id.RLhardword));
		Intent toWord = shadowOf(hardword).getNextStartedActivity();
		BeiActivity single = Robolectric.buildActivity(BeiActivity.class, toWord).setup().get();
		assertEquals("apple", BeiTest.text(single, R.id.TVword));
		assertEquals(View.GONE, single.findViewById(R.id.IVnext).getVisibility());
		// Removing the word on the single screen and handing its result back makes the list
		// reload, leaving two words.
		single.clickHardword(single.findViewById(R.id.IVhardword));
		single.finish();
		// receiveResult delivers the single screen's result code and intent to the list, as
		// onActivityResult would.
		shadowOf(hardword).receiveResult(toWord, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals(2, list.getAdapter().getCount());
		assertNull(Dao.findHardword("1", "apple"));
	}

	@Test
	public void wholeBookIsRecitedAndTestedFromTheUnitList() throws Exception {
		chooseCourse();
		LoginInfo.isLogin = true;
		Dao.saveHardword("1", "friend");
		Dao.saveHardword("1", "river");
		// For both the recite and the test menu types, the hardword button sends ca -1, to
		// BeiActivity and to TestActivity respectively.
		for (int type : new int[] { R.id.menuBei, R.id.menuTest }) {
			CaListActivity units = Robolectric.buildActivity(CaListActivity.class,
					new Intent().putExtra("type", type)).setup().get();
			units.clickHardword(null);
			Intent toBook = shadowOf(units).getNextStartedActivity();
			assertEquals(-1, toBook.getIntExtra("ca", 0));
			Class<? extends Activity> screen = type == R.id.menuBei ? BeiActivity.class : TestActivity.class;
			assertEquals(screen.getName(), toBook.getComponent().getClassName());
		}
		BeiActivity bei = Robolectric.buildActivity(BeiActivity.class, new Intent().putExtra("ca", -1)).setup().get();
		assertEquals("生词本", BeiTest.text(bei, R.id.TVunit));
		// The book holds friend and river, so recitation starts at 1/2 under the 生词本 label.
		assertEquals("1/2", BeiTest.text(bei, R.id.TVwordNum));
		TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent().putExtra("ca", -1)).setup().get();
		// With two hardwords, the test screen's TVleftQ shows 1 once its questions load in the
		// background.
		idleUntil(() -> "1".equals(BeiTest.text(test, R.id.TVleftQ)));
	}

	@Test
	public void emptyBookSaysSo() throws Exception {
		chooseCourse();
		LoginInfo.isLogin = true;
		CaListActivity units = Robolectric.buildActivity(CaListActivity.class).setup().get();
		units.clickHardword(null);
		// The toast appears at once and no screen is started for an empty book.
		assertEquals("没有生词", ShadowToast.getTextOfLatestToast());
		HardwordActivity hardword = Robolectric.buildActivity(HardwordActivity.class).setup().get();
		// The empty-state view appears after the background load, and the list itself is hidden.
		idleUntil(() -> hardword.findViewById(R.id.TVnohardword).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hardword.findViewById(R.id.LVhardword).getVisibility());
		// A word saved under book 2 is enough for the button to open the book while the current
		// course is in book 1.
		Dao.saveHardword("2", "tiger");
		units.clickHardword(null);
		BeiActivity bei = Robolectric.buildActivity(BeiActivity.class, shadowOf(units).getNextStartedActivity()).setup().get();
		assertEquals("生词本", BeiTest.text(bei, R.id.TVunit));
		// Tapping the hardword icon on a book word is only checked not to throw.
		bei.clickHardword(bei.findViewById(R.id.IVhardword));
	}
}
