/*
 * Checks that reading progress, the chosen course and the hard-word book are uploaded under the
 * account and restored after local data is wiped. The first home screen uploads progress and
 * course, and finishing it uploads the hard-word book, each marked by a time kept in Helper; then
 * preferences and the app folder are cleared and a new home screen must bring all three back.
 */
package com.yc.ibei.asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.yc.ibei.AppCase;
import com.yc.ibei.IbeiApp;
import com.yc.ibei.R;
import com.yc.ibei.activity.CaListActivity;
import com.yc.ibei.activity.CikuSmeActivity;
import com.yc.ibei.activity.MainActivity;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.function.HardwordFun;
import com.yc.ibei.user.SsoHttp;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AsynHelperTest extends AppCase {

	@Test
	public void progressCourseAndHardwordBookFollowTheAccount() throws Exception {
		SsoHttp.register("tom", "pw");
		LoginInfo.login("tom", "tom", "pw");
		LoginInfo.isLogin = true;
		HardwordFun.setOpen(true);
		DbUtil.downloadSmeWord("1", "高中英语", "102", "必修二");
		CikuSmeActivity smes = Robolectric.buildActivity(CikuSmeActivity.class,
				new Intent().putExtra("bookId", "1")).setup().get();
		// Row 1 picks the second course of book 1, and row 1 of the unit list makes unit 2
		// current.
		shadowOf((ListView) smes.findViewById(R.id.cikuList)).performItemClick(1);
		CaListActivity units = Robolectric.buildActivity(CaListActivity.class).setup().get();
		shadowOf((ListView) units.findViewById(R.id.caLV)).performItemClick(1);
		Dao.saveHardword("1", "river");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// These times appear once progress and course have been uploaded.
		idleUntil(() -> !Helper.get("process_time").isEmpty() && !Helper.get("sme_time").isEmpty());
		main.finish();
		idleUntil(() -> !Helper.get("hardwordUpdateTime").isEmpty());

		// another install: nothing stored but the account
		IbeiApp.app.getSharedPreferences("ibei", Context.MODE_PRIVATE).edit().clear().commit();
		FileUtil.delete(FileUtil.getDir());
		LoginInfo.isLogin = false;
		assertNull(Dao.findHardword("1", "river"));
		LoginInfo.login("tom", "tom", "pw");
		HardwordFun.setOpen(true);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Restoring is polled until course, unit and hard word are all back.
		idleUntil(() -> "必修二".equals(CurSme.get().getSme()) && "2".equals(CurSme.get().getBeiUnit())
				&& Dao.findHardword("1", "river") != null);
		assertEquals("102", CurSme.get().getSmeId());
		assertEquals("1", CurSme.get().getBookId());
	}
}
