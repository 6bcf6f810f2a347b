/*
 * Lists download log entries from DBHelper.queryDownloadLogs and lets the user delete an entry's
 * word sound pack, its liju sound pack, or the whole entry. Tapping a row hides the previously
 * opened delete panel and shows the tapped row's panel with buttons only for packs still present.
 * It also stores the tapped position in cur, which every delete handler reads through
 * downloadLogs.get(cur). Single-pack deletes remove the folder in a Task, then mark both the
 * in-memory log and its database row Un_Sound. Deleting all also removes the sme file and drops
 * the entry from the list and the database.
 */
package com.yc.ibei.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yc.ibei.R;
import com.yc.ibei.db.DBHelper;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.entity.DownloadLog;
import com.yc.ibei.extend.MBaseAdapter;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Helper;

import java.io.File;
import java.util.List;

public class MoreDownloadManagerActivity extends BaseActivity {
	/**
	 * Set only in initList, which the adapter needs to have run before it inflates rows.
	 */
	private LayoutInflater inflater;
	private ListView downloadLV;
	private MyListAdapter adapter;
	private List<DownloadLog> downloadLogs;
	/**
	 * Delete panel of the last tapped row, kept so the next tap can hide it and clickDeleteAll can
	 * find its buttons.
	 */
	private LinearLayout deleteLL;
	/**
	 * Position of the last tapped row (0 before any tap), used to index downloadLogs in every
	 * delete handler.
	 */
	private int cur;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_download_manager);
		setTitle("下载管理");
		
		downloadLogs = DBHelper.queryDownloadLogs();
		// With no logs, initList is skipped, so inflater, adapter and the click listener stay
		// unset and only the no-download text shows.
		if(null!=downloadLogs && downloadLogs.size()>0){
			initList();
		}else{
			gone(findViewById(R.id.LVdownload));
			show(findViewById(R.id.TVnodownload));
		}
	}

	private void initList() {
		inflater = getLayoutInflater();
		adapter = new MyListAdapter();
		adapter.setData(downloadLogs);
		downloadLV = (ListView) findViewById(R.id.LVdownload);
		downloadLV.setAdapter(adapter);
		downloadLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				// Closes the previous row's panel before opening this one.
				gone(deleteLL);
				deleteLL = (LinearLayout) v.findViewById(R.id.LLdelete);
				DownloadLog log = downloadLogs.get(position);
				if(log.getLijuSound() == DownloadLog.Un_Sound) {
					//例句包不存在
					gone(deleteLL.findViewById(R.id.BtnDeleteLijuSound));
				}else {
					//例句包存在
					show(deleteLL.findViewById(R.id.BtnDeleteLijuSound));
				}
				
				if(log.getWordSound() == DownloadLog.Un_Sound) {
					//单词包不存在
					gone(deleteLL.findViewById(R.id.BtnDeleteWordSound));
				}else {
					//单词包存在
					show(deleteLL.findViewById(R.id.BtnDeleteWordSound));
				}
				
				show(deleteLL);
				cur=position;
			};
		});
	}
	
	public void clickDeleteWordSound(final View v) {
		//删除单词语音
		final DownloadLog curLog = downloadLogs.get(cur);
		Helper.handle(this, "删除中..", new Task() {
			@Override
			public Object doInBackground() {
				File f = DbUtil.getWordSoundDir(curLog.getBookId(), curLog.getSmeId());
				FileUtil.delete(f);
				return true;
			}
			
			@Override
			public void onPostExecute(Object result) {
				// v is the clicked button, or the one clickDeleteAll passes, and is hidden once
				// its pack is removed.
				gone(v);
				curLog.setWordSound(DownloadLog.Un_Sound);
				// Updating the database row too means reopening the screen also hides this button.
				DBHelper.updateDownloadLog(curLog.getBookId(), curLog.getSmeId(), "wordSound", DownloadLog.Un_Sound);
				toastShort("单词语音包已删除");
			}
		});
	}
	
	public void clickDeleteLijuSound(final View v) {
		//删除例句语音
		final DownloadLog curLog = downloadLogs.get(cur);
		Helper.handle(this, "删除中..", new Task() {
			@Override
			public Object doInBackground() {
				File f = DbUtil.getLijuSoundDir(curLog.getBookId(), curLog.getSmeId());
				FileUtil.delete(f);
				return true;
			}
			
			@Override
			public void onPostExecute(Object result) {
				gone(v);
				curLog.setLijuSound(DownloadLog.Un_Sound);
				DBHelper.updateDownloadLog(curLog.getBookId(), curLog.getSmeId(), "lijuSound", DownloadLog.Un_Sound);
				toastShort("例句语音包已删除");
			}
		});
	}
	
	public void clickDeleteAll(View v) {
		//删除整个所有文件，并且在数据库中删除
		final DownloadLog curLog = downloadLogs.get(cur);
		// Each pack goes through its own handler only when marked Has_Sound, so an already deleted
		// pack is not touched again.
		if(DownloadLog.Has_Sound == curLog.getWordSound()) {
			//如果单词语音包存在
			clickDeleteWordSound(deleteLL.findViewById(R.id.BtnDeleteWordSound));
		}
		if(DownloadLog.Has_Sound == curLog.getLijuSound()) {
			//如果例句语音包存在
			clickDeleteLijuSound(deleteLL.findViewById(R.id.BtnDeleteLijuSound));
		}
		
		File f = DbUtil.getSmeFile(curLog.getBookId(), curLog.getSmeId());
		f.delete();
		
		//刷新界面
		gone(deleteLL);
		// Removing by index shifts later entries up by one, and cur keeps its value until the next
		// tap.
		downloadLogs.remove(cur);
		adapter.notifyDataSetChanged();
		DBHelper.deleteDownloadLog(curLog.getBookId(), curLog.getSmeId());
		toastShort("删除成功");
	}
	
	class MyListAdapter extends MBaseAdapter {
		public View getView(int position, View v, ViewGroup parent) {
			// Reuses a recycled row view when one is given and inflates the row layout only when v
			// is null, then refreshes just the two texts.
			if (v == null){
				v = inflater.inflate(R.layout.more_download_manager_list, null);
			}
			DownloadLog log = downloadLogs.get(position);
			setText(v, R.id.TVbookname, log.getBook());
			setText(v, R.id.TVsme, log.getSme());
			return v;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if(downloadLogs.size()==0){ //如果删除到最后一个了。。
				gone(findViewById(R.id.LVdownload));
				show(findViewById(R.id.TVnodownload));
			}
		}
	}
}
