/*
 * Callers start the service through downloadSound with a type of "word", or any other value for
 * examples, plus bookId and smeId. onStart routes to one of two background loops that fetch the
 * sound of each word in that unit, logging and skipping failures one by one. Progress goes to a
 * notification for each startId. onPost shows a toast, broadcasts the outcome and, on success
 * only, records Has_Sound in that kind's download-log column.
 */
package com.yc.ibei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.yc.ibei.R;
import com.yc.ibei.db.DBHelper;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.entity.DownloadLog;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;

import java.util.List;
import java.util.Map;

/**
 * Started service that downloads one unit's (bookId, smeId) word or example sounds. Each start
 * gets its own notification keyed by startId, and the result is broadcast as
 * "com.yc.downloadReceiver". The service stops itself when its latest download is done.
 */
public class DownloadSoundService extends Service {
	private static final String Tag = "ibei DownloadSoundService";
	/**
	 * 每个下载任务（startId）对应的通知
	 */
	private SparseArray<Notification> notices = new SparseArray<Notification>();

	@Override
	public void onStart(Intent intent, final int startId) {
		// A null intent starts no download.
		if (intent != null) {
			String type = intent.getStringExtra("type");
			final String bookId = intent.getStringExtra("bookId");
			final String smeId = intent.getStringExtra("smeId");

			// Any type other than "word", including null, downloads example sounds.
			if ("word".equals(type)) {
				downloadSmeWordSound(bookId, smeId, startId);
			} else {
				downloadSmeLijuSound(bookId, smeId, startId);
			}
		}
	}

	private void downloadSmeWordSound(final String bookId, final String smeId, final int startId) {
		Helper.request(new Task() {
			@Override
			public Object doInBackground() {
				try {
					List<Map<String, String>> words = Dao.querySmeWords(bookId, smeId);

					int max = words.size();
					int progress = 0;
					for (Map<String, String> map : words) {
						String word = map.get("word");
						// A failed word is logged and still counted, so progress reaches 100% and
						// the task reports success even if some files were not fetched.
						try {
							DbUtil.downloadWordSound(bookId, smeId, word);
						} catch (Exception e) {
							Log.e("ibei", "download word sound fail [" + word + "]");
						}
						progress++;
						updateProgress(true, max, progress, startId, "单词");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					updateProgress(false, 0, 0, startId, "单词");
					return false;
				}
			}

			@Override
			public void onPostExecute(Object result) {
				onPost(result, "word", "wordSound", bookId, smeId);
				// stopSelf(startId) stops the service only when startId is the latest start, so an
				// earlier download finishing does not end one that is still running.
				stopSelf(startId);
			}
		});
	}

	public void downloadSmeLijuSound(final String bookId, final String smeId, final int startId) {
		Helper.request(new Task() {
			@Override
			public Object doInBackground() {
				try {
					List<Map<String, String>> words = Dao.querySmeWords(bookId, smeId);

					int max = words.size();
					int progress = 0;
					for (Map<String, String> w : words) {
						String exampleMp3 = w.get("exampleMp3");

						try {
							DbUtil.downloadLijuSound(bookId, smeId, exampleMp3);
						} catch (Exception e) {
							Log.e("ibei", "download liju sound fail [" + w.get("word") + "]");
						}
						progress++;
						updateProgress(true, max, progress, startId, "例句");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					updateProgress(false, 0, 0, startId, "例句");
					return false;
				}
			}
			@Override
			public void onPostExecute(Object result) {
				onPost(result, "liju", "lijuSound", bookId, smeId);
				stopSelf(startId);
			}
		});
	}

	private void onPost(Object result, String type, String column, String bookId, String smeId) {
		// doInBackground here always returns a Boolean, so the cast holds.
		boolean success = (Boolean) result;
		if (success) {
			Toast.makeText(DownloadSoundService.this, "语音包下载成功", Toast.LENGTH_LONG).show();
			sendToFront(true, bookId, smeId, type);
			DBHelper.updateDownloadLog(bookId, smeId, column, DownloadLog.Has_Sound);
		} else {
			Toast.makeText(DownloadSoundService.this, "语音包下载失败", Toast.LENGTH_LONG).show();
			sendToFront(false, bookId, smeId, type);
		}
	}

	/**
	 * 更新通知栏中的下载进度
	 * 
	 * @param max
	 *            总个数
	 * @param progress
	 *            已下载个数
	 */
	private void updateProgress(boolean status, int max, int progress, int startId, String type) {
		// Notifications are cached by startId, so repeated progress updates reuse one RemoteViews.
		Notification notice = notices.get(startId);
		if (notice == null) {
			RemoteViews view = new RemoteViews(getPackageName(), R.layout.progress);
			notice = new Notification();
			notice.icon = android.R.drawable.stat_sys_download;
			notice.when = System.currentTimeMillis();
			notice.tickerText = null;

			notice.contentView = view;
			notices.put(startId, notice);
		}

		if (status) {
			// Integer percent: 3 of 7 words gives 3*100/7 = 42, and only the last word gives
			// exactly 100.
			int p = progress * 100 / max;
			if (p == 100) {
				// At 100% the entry leaves the cache, but the notify below still shows the done
				// icon with the bar hidden.
				notices.remove(startId);
				notice.icon = android.R.drawable.stat_sys_download_done;
				notice.contentView.setTextViewText(R.id.progressTV, "下载" + type + "语音包完成");
				notice.contentView.setViewVisibility(R.id.progressBar1, View.GONE);
			} else {
				notice.contentView.setProgressBar(R.id.progressBar1, max, progress, false);
				notice.contentView.setTextViewText(R.id.progressTV, "下载" + type + "语音包,进度：" + p + "%");
			}
		} else {
			// On failure the cached or freshly created notification only changes its text.
			notice.contentView.setTextViewText(R.id.progressTV, "下载" + type + "语音包失败");
		}

		NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// startId is also the notification id, so concurrent downloads show separate
		// notifications.
		manager.notify(startId, notice);
	}

	private void sendToFront(boolean success, String bookId, String smeId, String type) {
		// Receivers get success, bookId, smeId and type, where type is "word" or "liju", matching
		// onPost's callers.
		Intent intent = new Intent("com.yc.downloadReceiver");
		intent.putExtra("success", success);
		intent.putExtra("bookId", bookId);
		intent.putExtra("smeId", smeId);
		intent.putExtra("type", type);

		Log.i(Tag, "success:" + success);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start the service.
		return null;
	}

	public static void downloadSound(Context c,String type, String bookId, String smeId) {

		Intent intent = new Intent(c, DownloadSoundService.class);
		intent.putExtra("type", type);
		intent.putExtra("bookId", bookId);
		intent.putExtra("smeId", smeId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startService(intent);
	}
}
