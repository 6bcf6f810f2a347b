/*
 * Robolectric tests that drive the unit test screen: the first opens it from the unit list,
 * answers every question and checks the score, hard-word marking, retest and share on the result
 * screen; the second uses unit 2 and pauses and resumes the screen around right and wrong answers.
 * answerAll clicks through by whatever the screen shows, while answerOfShownQuestion finds the
 * right option by matching the shown subject against unit 2's words from Dao. option turns an
 * index 0 to 3 into the row that holds that option's text, which is what clickOption and the mark
 * checks take.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.entity.TestedWord;
import com.yc.ibei.entity.WordEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class TestActivityTest extends AppCase {

	@Test
	public void testAUnitAndWorkWithTheResult() throws Exception {
		chooseCourse();
		// The static login flag is set directly rather than by signing in.
		LoginInfo.isLogin = true;
		CaListActivity units = BeiTest.openUnits(R.id.menuTest);
		assertEquals("测试", BeiTest.text(units, R.id.titleTV));
		// Clicking row 0 starts the test screen, and that started intent builds it.
		shadowOf((ListView) units.findViewById(R.id.caLV)).performItemClick(0);
		TestActivity test = Robolectric.buildActivity(TestActivity.class,
				shadowOf(units).getNextStartedActivity()).setup().get();

		Intent toResult = answerAll(test);
		int right = Integer.parseInt(BeiTest.text(test, R.id.TVrightNum));
		// The score is the share of four questions right in percent, so 3 right gives 300 / 4 =
		// 75.
		assertEquals(right * 100 / 4, toResult.getIntExtra("score", -1));

		// The result screen keeps its words when it is recreated, as on rotation.
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, toResult).setup().recreate().get();
		// Because 100 / 4 is exactly 25, right * 25 matches the score above, e.g. 3 right shows 75
		// with the suffix.
		assertEquals(right * 25 + "分", BeiTest.text(result, R.id.TVscore));
		assertEquals("4", BeiTest.text(result, R.id.TVtestwordNum));
		ListView words = (ListView) result.findViewById(R.id.LVwordList);
		// clickCheckall takes a box whose checked state picks all or none, here all.
		result.clickCheckall(checkAll(result, true));
		result.clickAddhardword(null);
		// Saving hard words is polled rather than asserted at once, until all four are counted.
		idleUntil(() -> Dao.countHardword() == 4);
		TestedWord first = (TestedWord) words.getAdapter().getItem(0);
		assertTrue(first.isHardword());
		result.clickCheckall(checkAll(result, false));
		// Idling lets the list redraw before the row's box is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((CheckBox) words.getChildAt(0).findViewById(R.id.ChBword)).isChecked());

		result.clickTestAgain(null);
		// Retesting restarts with ca 1, matching the unit picked at row 0.
		assertEquals(1, shadowOf(result).getNextStartedActivity().getIntExtra("ca", 0));
		// Menu item 1 starts a chooser, whose wrapped share intent must be present.
		result.onOptionsItemSelected(new RoboMenuItem(1));
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
	}

	@Test
	public void wrongAnswerWaitsForNextAndCanBeMarkedHard() throws Exception {
		chooseCourse();
		LoginInfo.isLogin = true;
		ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class,
				new Intent().putExtra("ca", 2)).setup();
		TestActivity test = screen.get();
		// Waiting until the countdown shows 19 makes sure the question timer is running before
		// answering.
		idleUntil(() -> "19".equals(BeiTest.text(test, R.id.TVleftTime)));
		int answer = answerOfShownQuestion(test);
		// Adding 1 modulo 4 always picks a different option in 0 to 3, e.g. answer 3 gives 0.
		int wrong = (answer + 1) % 4;
		test.clickOption(option(test, wrong));
		assertEquals("1", BeiTest.text(test, R.id.TVwrongNum));
		// Child 1 of an option row is its mark; a wrong pick shows it on both the picked row and
		// the right one.
		assertEquals(View.VISIBLE, ((ViewGroup) option(test, wrong)).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) option(test, answer)).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, test.findViewById(R.id.BtnNext).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.pause().resume();
		// After the pause and resume the test waits for the latest dialog to close before checking
		// the next question.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2", BeiTest.text(test, R.id.TVleftQ));
		assertEquals(View.GONE, ((ViewGroup) option(test, answer)).getChildAt(1).getVisibility());
		assertEquals(View.GONE, test.findViewById(R.id.BtnNext).getVisibility());
		// Leaving within two seconds of a right answer: only the return draws the next question.
		test.clickOption(option(test, answerOfShownQuestion(test)));
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("1", BeiTest.text(test, R.id.TVleftQ));
		test.clickOption(option(test, answerOfShownQuestion(test)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Leaving while the last wrong answer waits for its button: the return shows the result.
		test.clickOption(option(test, (answerOfShownQuestion(test) + 1) % 4));
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toResult = shadowOf(test).getNextStartedActivity();
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, toResult).setup().get();
		ListView words = (ListView) result.findViewById(R.id.LVwordList);
		View row = words.getChildAt(0);
		TestedWord missed = (TestedWord) words.getAdapter().getItem(0);
		assertFalse(missed.isRight());
		assertTrue(missed.isChecked());
		result.clickHardword(row.findViewById(R.id.IVhardword));
		assertNotNull(Dao.findHardword("1", missed.getWord()));
	}

	/** Answers every question with the first option, moving on as the screen allows. */
	private static Intent answerAll(TestActivity test) throws Exception {
		// Each round first idles the main looper so posted work settles; it loops until a started
		// activity appears.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			View next = test.findViewById(R.id.BtnNext);
			if (next.getVisibility() == View.VISIBLE) {
				test.clickNext(next);
			} else {
				// Option 0 may be right or wrong; two seconds of looper time let a right answer
				// move on by itself.
				test.clickOption(option(test, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			Intent started = shadowOf(test).getNextStartedActivity();
			if (started != null) {
				// The test screen must finish when it hands over to the result screen.
				assertTrue(test.isFinishing());
				return started;
			}
		}
	}

	/**
	 * Index order 0 to 3 is A to D, the same as answer indices.
	 */
	private static final int[] OPTIONS = { R.id.TVoptionA, R.id.TVoptionB, R.id.TVoptionC, R.id.TVoptionD };

	private static View option(TestActivity test, int i) {
		return (View) test.findViewById(OPTIONS[i]).getParent();
	}

	/** The option that holds the asked word of unit 2, whichever of the three kinds the question is. */
	private static int answerOfShownQuestion(TestActivity test) {
		String title = BeiTest.text(test, R.id.TVsubject);
		for (WordEntity w : Dao.queryUnitWords(2)) {
			boolean asked = title.equals(w.getPh()) || title.equals(w.getFormat())
					|| title.equals(w.getExample().replace(" " + w.getFormat() + " ", " __ "));
			for (int i = 0; asked && i < 4; i++) {
				String option = BeiTest.text(test, OPTIONS[i]);
				// An option holds either the word itself or the start of its phonetic.
				if (option.equals(w.getFormat()) || w.getPh().startsWith(option)) {
					return i;
				}
			}
		}
		// Reached only when no word of unit 2 matches both subject and an option.
		throw new AssertionError("no answer for " + title);
	}

	private static CheckBox checkAll(TestResultActivity result, boolean checked) {
		// A fresh box never added to a layout, carrying only the wanted checked state.
		CheckBox box = new CheckBox(result);
		box.setChecked(checked);
		return box;
	}
}
