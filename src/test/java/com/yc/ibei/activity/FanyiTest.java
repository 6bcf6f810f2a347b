/*
 * Drives the translation screen opened from the home menu. An empty input is refused with a toast,
 * while a short phrase and a long one are translated through the server and checked once the
 * answer arrives. Clear then empties both fields. With no network, the click is refused before any
 * request is sent.
 */
package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class FanyiTest extends AppCase {

	@Test
	public void translateChecksTheInputShowsTheAnswerAndClears() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.clickFanyi(new View(main));
		FanyiActivity fanyi = Robolectric.buildActivity(FanyiActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		fanyi.clickFanyi(null);
		assertEquals("请输入要翻译内容", ShadowToast.getTextOfLatestToast());
		// UserTest.fill puts text into the input field; the answer field is polled because the
		// reply arrives from a background task.
		UserTest.fill(fanyi, R.id.toFanyiET, "I love apple");
		fanyi.clickFanyi(null);
		idleUntil(() -> "我爱苹果".equals(BeiTest.text(fanyi, R.id.hasFanyiET)));
		// A long answer is read in several pieces; no character is split between them.
		UserTest.fill(fanyi, R.id.toFanyiET, "apple ".repeat(300));
		fanyi.clickFanyi(null);
		idleUntil(() -> "苹果".repeat(300).equals(BeiTest.text(fanyi, R.id.hasFanyiET)));
		// Clear empties the input and the answer together.
		fanyi.clickClear(null);
		assertEquals("", BeiTest.text(fanyi, R.id.toFanyiET));
		assertEquals("", BeiTest.text(fanyi, R.id.hasFanyiET));

		// Wifi off on a device without mobile data: no request is made.
		ConnectivityManager net = (ConnectivityManager) fanyi.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi reports disconnected and no mobile network info exists, so the device has no
		// connection of either kind.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		UserTest.fill(fanyi, R.id.toFanyiET, "apple");
		fanyi.clickFanyi(null);
		// The toast is read at once, without idling, which shows the no-network refusal happens on
		// the click itself.
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
	}
}
