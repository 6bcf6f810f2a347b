/*
 * Lists the smes of one book, read by Dao.querySmes from the bookId extra, and lets the user
 * select one. Tapping a row first checks the download log; if the sme's word list is not stored
 * yet, it is fetched on a background Task and the row is selected only on success. Selecting moves
 * the two sound buttons and the arrow to that row, stores the sme in CurSme and uploads it when
 * logged in. Sound packs are started through DownloadSoundService, and MyReceiver, registered in
 * onCreate and unregistered in onDestroy, updates the buttons from "com.yc.downloadReceiver"
 * broadcasts for the selected sme.
 */
package com.yc.ibei.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.asyn.AsynHelper;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.DBHelper;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.entity.DownloadLog;
import com.yc.ibei.extend.MBaseAdapter;
import com.yc.ibei.extend.Task;
import com.yc.ibei.service.DownloadSoundService;
import com.yc.ibei.util.Helper;

import java.util.List;
import java.util.Map;

/**
 * 诗词列表
 */
public class CikuSmeActivity extends BaseActivity {
	/**
	 * One map per row, read by the keys "id" (sme id), "tv1" (sme name) and "tv2" (second text of
	 * the row).
	 */
	private List<Map<String, String>> data;
	private ListView listView;
	private LayoutInflater inflater;
	private String bookId;// 书名Id
	private String smeId;// 诗词名Id
	/**
	 * These point into whichever row view was selected last; changeSel replaces them with the
	 * buttons of the newly selected row.
	 */
	private Button downloadWordSoundBtn, downloadLijuSoundBtn;
	private ImageView selectedIV;// 选中的书的箭头图标[也可以理解为选中的书]
	/**
	 * Tag of the last clicked download button; MyReceiver reads the type from the broadcast into
	 * its own local instead.
	 */
	private String type;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciku1_list);
		initView();
		initData();
		// Set before the adapter is attached, because getView inflates rows with it.
		inflater = getLayoutInflater();
		listView.setAdapter(new MyListAdapter().setData(data));

		// 注册
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yc.downloadReceiver");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	private void initData() {
		// Queries, word downloads, saved CurSme and broadcast matching all key on this id.
		bookId = getIntent().getStringExtra("bookId");
		data = Dao.querySmes(bookId);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.cikuList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				// When a log exists, checkDownload has already selected the row, so nothing more
				// is done here.
				boolean downloaded = checkDownload(v, position);//如果已下载，不需要再下载词库
				if (!downloaded) {//如果没下载，下载词库
					Helper.request(CikuSmeActivity.this, "下载词库中,请稍后...", new Task() {

						@Override
						public Object doInBackground() {
							try {
								// The book name is looked up by id and passed along with the id
								// and name of the tapped sme.
								String book = Dao.findBookname(bookId);
								DbUtil.downloadSmeWord(bookId, book,
										data.get(position).get("id"),
										data.get(position).get("tv1"));
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception becomes false, so onPostExecute shows the retry
								// toast instead of selecting the row.
								return false;
							}
							return true;
						}

						@Override
						public void onPostExecute(Object result) {
							boolean success = (Boolean) result;
							if (!success) {
								toastLong("下载失败,请稍后重试");
							} else {
								// Only a successful download selects the row; a failed one leaves
								// the previous selection as it was.
								changeSel(v, position);
							}
						}

					});
				}

			}
		});
	}

	/**
	 * 检查是否已下载
	 */
	private boolean checkDownload(View v, int position) {
		//检查下载日志
		DownloadLog downloadLog = DBHelper.findDownloadLog(bookId,
				data.get(position).get("id"));
		// A download log for this book and sme means the word list is stored: the row is selected
		// and each sound button whose pack is marked Has_Sound is disabled with a done label. With
		// no log nothing changes and false is returned.
		boolean downloaded;
		if (downloadLog!=null) {//已下载过词库，再检查语音包
			changeSel(v, position);
			// changeSel has run just before, so these buttons are the ones inside v, the row being
			// checked.
			if (downloadLog.getWordSound() == DownloadLog.Has_Sound) {
				downloadWordSoundBtn.setText("单词语音包已下载");
				downloadWordSoundBtn.setEnabled(false);
			}
			if (downloadLog.getLijuSound() == DownloadLog.Has_Sound) {
				downloadLijuSoundBtn.setText("例句语音包已下载");
				downloadLijuSoundBtn.setEnabled(false);
			}
			downloaded = true;
		}else {
			downloaded = false;
		}
		return downloaded;
	}

	/**
	 * 点击诗词名，改变选中项
	 */
	private void changeSel(View v, int position) {
		// The previous row's buttons and arrow are hidden before the fields are pointed at v, so
		// only one row shows them at a time.
		gone(downloadWordSoundBtn);
		gone(downloadLijuSoundBtn);
		gone(selectedIV);
		downloadWordSoundBtn = (Button) v.findViewById(R.id.downloadWordSoundBtn);
		downloadLijuSoundBtn = (Button) v.findViewById(R.id.downloadLijuSoundBtn);
		selectedIV = (ImageView) v.findViewById(R.id.arrIV);
		show(downloadWordSoundBtn);
		show(downloadLijuSoundBtn);
		show(selectedIV);
		// Kept for clickDownload and for MyReceiver's match against the broadcast.
		smeId = data.get(position).get("id");
		// The current sme keeps its saved units when its row is drawn again.
		if (!smeId.equals(CurSme.get().getSmeId())) {
			saveCurSme(position);
		}
	}

	/**
	 * 保存当前诗词
	 */
	private void saveCurSme(int position) {
		String sme = data.get(position).get("tv1");//诗词名
		String smeId = data.get(position).get("id");//诗词Id
		// The selection goes into the shared CurSme, which MainActivity checks with hasSme before
		// study or test; both units are reset here.
		CurSme.get().setBookId(bookId).setSme(sme).setSmeId(smeId)
				.setBeiUnit("1").setTestUnit("1");//背诵和测试都从第一单元开始
		// Upload happens only for a logged-in user; otherwise the choice stays local.
		if (LoginInfo.isLogin) {
			AsynHelper.uploadSme();//上传诗词信息
		}
	}

	class MyListAdapter extends MBaseAdapter {

		public View getView(int position, View v, ViewGroup parent) {
			// A recycled row view may be passed in, so the buttons and arrow of every row are set
			// again below rather than left as inflated.
			if (v == null) {
				v = inflater.inflate(R.layout.ciku2_sme, null);
			}
			Map<String, String> map = data.get(position);

			TextView bookTV = (TextView) v.findViewById(R.id.ciku_list_tv1);
			bookTV.setText(map.get("tv1"));

			TextView xiangmuTV = (TextView) v.findViewById(R.id.ciku_list_tv2);
			xiangmuTV.setText(map.get("tv2"));

			String smeId = map.get("id");
			// Re-applies the selection whenever the current sme's row is drawn, so it survives
			// scrolling and view recycling; a recycled row of another sme is cleared.
			if (smeId.equals(CurSme.get().getSmeId())) {
				checkDownload(v, position);
			} else {
				gone(v.findViewById(R.id.downloadWordSoundBtn));
				gone(v.findViewById(R.id.downloadLijuSoundBtn));
				gone(v.findViewById(R.id.arrIV));
			}
			return v;
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras read: success flag, "type" ("word" for the word pack, anything else for the
			// Liju pack), bookId and smeId.
			boolean success = intent.getBooleanExtra("success", false);
			String type = intent.getStringExtra("type");
			String mbookId = intent.getStringExtra("bookId");
			String msmeId = intent.getStringExtra("smeId");
			// Results for any other book or sme are ignored, since the button fields belong to the
			// selected row only.
			if (bookId.equals(mbookId) && smeId.equals(msmeId)) {
				// On success only the label changes and the button stays disabled from
				// clickDownload; on failure it is re-enabled with its download label.
				if (success) {
					if ("word".equals(type)) {
						downloadWordSoundBtn.setText("单词语音包已下载");
					} else {
						downloadLijuSoundBtn.setText("例句语音包已下载");
					}
				} else {
					if ("word".equals(type)) {
						downloadWordSoundBtn.setText("下载单词语音包");
						downloadWordSoundBtn.setEnabled(true);
					}
					else {
						downloadLijuSoundBtn.setText("下载例句语音包");
						downloadLijuSoundBtn.setEnabled(true);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
		Log.i("ibei", "the receiver have been unRegistered!");
	}

	/**
	 * 点击下载按钮
	 */
	public void clickDownload(View v) {
		// The button's tag is the pack type; "word" picks the word pack and any other value the
		// Liju pack.
		type = v.getTag().toString();

		// 下载语音包
		DownloadSoundService.downloadSound(this, type, bookId, smeId);

		// 状态改变
		if ("word".equals(type)) {
			// The button stays disabled until MyReceiver reports back, so a second tap cannot
			// start another download.
			downloadWordSoundBtn.setText("下载中..");
			downloadWordSoundBtn.setEnabled(false);
		} else {
			downloadLijuSoundBtn.setText("下载中..");
			downloadLijuSoundBtn.setEnabled(false);
		}
	}
}
