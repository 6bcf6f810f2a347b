package com.yc.ibei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.DbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the tests: the app's SD card is mounted, the static login state starts logged out and
 * the stand-in server answers for the app's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected StandInServer server;

	@Before
	public void startDevice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginInfo.isLogin = false;
		startServer();
	}

	/** Starts the stand-in server on the files in stubs/files, as the start command does. */
	protected void startServer() throws Exception {
		server = StandInServer.start(new File("stubs/files"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Downloads the course 必修一 of 高中英语 (two units of four words) and makes it current. */
	protected static void chooseCourse() throws Exception {
		DbUtil.downloadSmeWord("1", "高中英语", "101", "必修一");
		CurSme.get().setBookId("1").setSme("必修一").setSmeId("101").setBeiUnit("1").setTestUnit("1");
	}

	/** Runs the main looper until the condition holds, as background tasks post their results. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
