/*
 * Checks the home screen: its logged-out layout and the app statics it sets, the double back press
 * that exits, and the home button. The home button finishes each screen above MainActivity as that
 * screen comes back to the front.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yc.ibei.AppCase;
import com.yc.ibei.IbeiApp;
import com.yc.ibei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppCase {

	@Test
	public void startShowsTheLoggedOutHomeScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(IbeiApp.app instanceof IbeiApp);
		// Starting MainActivity registers it as the app's current activity.
		assertSame(main, IbeiApp.curActivity);
		assertEquals("背单词", ((TextView) main.findViewById(R.id.menuBei)).getText().toString());
		// While logged out, the QQ login area shows and the photo and name stay hidden.
		assertEquals(View.VISIBLE, main.qqRL.getVisibility());
		assertEquals(View.GONE, main.photoIV.getVisibility());
		assertEquals(View.GONE, main.nameTV.getVisibility());
	}

	@Test
	public void secondBackPressWithinFiveSecondsLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first press only warns. The second-press window closes after five seconds, so the
		// press after idling warns again, and the press after that finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		main.onBackPressed();
		assertFalse("the window closed after 5 s", main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// Lets the last press's five-second timer run out before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void homeUnwindsToTheHomeScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Main and More are paused and stopped so that they sit below About.
		main.pause().stop();
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		more.pause().stop();
		MoreAboutActivity about = Robolectric.buildActivity(MoreAboutActivity.class).setup().get();
		// home finishes About and leaves BaseActivity.toHome set for the screens below it.
		about.home(about.findViewById(R.id.homeIV));
		assertTrue(about.isFinishing());
		// When restarted, More finishes because of the flag, while MainActivity stays and clears
		// the flag.
		more.restart();
		assertTrue(more.get().isFinishing());
		main.restart();
		assertFalse(main.get().isFinishing());
		assertFalse(BaseActivity.toHome);
	}
}
