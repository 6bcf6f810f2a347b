package com.yc.ibei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.yc.ibei.AppCase;
import com.yc.ibei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		UserTest.fill(fanyi, R.id.toFanyiET, "I love apple");
		shadowOf(fanyi).setCurrentFocus(fanyi.findViewById(R.id.toFanyiET));
		fanyi.clickFanyi(null);
		idleUntil(() -> "我爱苹果".equals(BeiTest.text(fanyi, R.id.hasFanyiET)));
		fanyi.clickClear(null);
		assertEquals("", BeiTest.text(fanyi, R.id.toFanyiET));
		assertEquals("", BeiTest.text(fanyi, R.id.hasFanyiET));
	}
}
