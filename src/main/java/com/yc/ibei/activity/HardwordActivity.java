/*
 * Shows the user's hard words grouped by first letter. On the first onResume a worker thread
 * builds 26 letter groups, fills them from Dao.queryHardwords matched to book words by
 * Dao.findBookword, and drops empty groups; a Handler then shows the list or the empty notice.
 * Each list row is one letter group with its word views added inside, and each word view carries
 * its group and word index as tags so clicks can find the entry. Deleting, in edit mode or when
 * BeiActivity returns a delete flag, removes the word from cates, drops a group once it is empty,
 * and refreshes the list.
 */
package com.yc.ibei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.db.Dao;
import com.yc.ibei.entity.HardwordEntity;
import com.yc.ibei.entity.WordEntity;
import com.yc.ibei.extend.MBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 生词本
 */
public class HardwordActivity extends BaseActivity {
	/**
	 * Letter groups in A to Z order with empty ones removed; indexes into it are stored as view
	 * tags and stay valid only until the next removal and refresh.
	 */
	private List<Cate> cates;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Set by the Handler after the first load, so later onResume calls do not reload.
	 */
	private boolean loaded = false;
	public static final int Request_Bei = 1;
	private boolean isEditing = false;// 是否处于编辑状态
	/**
	 * Group and word index of the word opened in BeiActivity, kept for onActivityResult.
	 */
	private int cateIndex;
	private int wordIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardword);
		setTitle("生词本");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded) {
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("加载中..");
			pDialog.show();
			// Created in onResume on the UI thread, so handleMessage runs there and may touch
			// views.
			final Handler h = new Handler() {
				public void handleMessage(Message msg) {
					// initData finished assigning cates on the worker thread before
					// sendEmptyMessage, so the list is complete here.
					if (cates.size() == 0) {
						show(findViewById(R.id.TVnohardword));
						gone(listView);
					} else {
						initListView();
					}
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.cancel();
					}
					loaded = true;
				};
			};

			new Thread(new Runnable() {

				@Override
				public void run() {
					initData();
					h.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	private void initData() {
		cates = initCates();

		List<HardwordEntity> hardwords = Dao.queryHardwords();
		for (HardwordEntity hardword : hardwords) {
			String word = hardword.getWord();
			// The uppercased first character picks the group: "apple" goes to "A"; a first
			// character outside A to Z matches no group and the word is not listed.
			String firstLetter = word.substring(0, 1).toUpperCase();
			WordEntity wordEntity = Dao.findBookword(hardword.getBookId(),
					word);
			// Hard words with no matching book word are skipped.
			if (wordEntity != null) {
				for (Cate cate : cates) {
					if (firstLetter.equals(cate.getFirstLetter())) {
						cate.getList().add(wordEntity);
						break;
					}
				}
			}
		}

		for (int i = 0; i < cates.size(); i++) {
			Cate cate = cates.get(i);
			int count = cate.getList().size();
			// Removing at i shifts the next group into slot i, so i-- makes the loop check that
			// slot again: with B and C both empty, B is removed at i = 1, C moves to 1 and is
			// checked next.
			if (count == 0) {// 移除个数为0的单词分类
				cates.remove(i);
				i--;
			}
		}
	}

	private void initListView() {
		adapter = new MyAdapter();
		adapter.setData(cates);
		listView.setAdapter(adapter);
	}

	@Override
	public void home(View v) {
		// The title-bar home button doubles as the edit toggle: its icon is edit_to when not
		// editing, as set in initView, and edit while editing.
		ImageView edit = (ImageView) v;
		edit.setImageResource(isEditing ? R.drawable.edit_to : R.drawable.edit);
		isEditing = !isEditing;
		// adapter stays null until a load found at least one word.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.LVhardword);
		ImageView iv = (ImageView) findViewById(R.id.homeIV);
		iv.setImageResource(R.drawable.edit_to);
		inflater = getLayoutInflater();
	}

	public void clickDel(View v) {
		// Tags set in getView: key RLhardword holds the group index and key TVdel the word index.
		int cateIndex = (Integer) v.getTag(R.id.RLhardword);
		int wordIndex = (Integer) v.getTag(R.id.TVdel);
		WordEntity w = delete(cateIndex, wordIndex);
		// The list entry is removed first, then the stored hard word by its book id and word.
		Dao.deleteHardword(w.getBookId(), w.getWord());
	}
	
	/**
	 * Emptying a group removes it and shifts the indexes of later groups; notifyDataSetChanged
	 * redraws the rows so all tags are rebuilt from the new positions.
	 */
	private WordEntity delete(int cateIndex, int wordIndex){
		Cate cate = cates.get(cateIndex);
		WordEntity w = cate.getList().remove(wordIndex);
		if (cate.getList().size()==0) {
			cates.remove(cateIndex);
		}
		adapter.notifyDataSetChanged();
		return w;
	}

	public void clickRLhardword(View v) {
		cateIndex = (Integer) v.getTag(R.id.RLhardword);
		wordIndex = (Integer) v.getTag(R.id.TVdel);
		Cate cate = cates.get(cateIndex);
		WordEntity word = cate.getList().get(wordIndex);

		Intent intent = new Intent(this, BeiActivity.class);
		intent.putExtra("ca", -2);
		Bundle b = new Bundle();
		b.putSerializable("word", word);
		intent.putExtras(b);
		// Request_Bei lets onActivityResult know the result is from the word screen.
		startActivityForResult(intent, Request_Bei);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Request_Bei:
				// With the delete flag the word at the saved indexes is removed from the list.
				boolean delete = data.getBooleanExtra("delete", false);
				if (delete) {
					delete(cateIndex, wordIndex);
				}
				break;

			default:
				break;
			}
		}
	}

	class MyAdapter extends MBaseAdapter {

		public View getView(int position, View v, ViewGroup parent) {

			// A new group view is inflated on every call rather than reusing v, because word views
			// are added into it and a reused view would still hold another group's words.
			View view = inflater.inflate(R.layout.hardword_list, null);

			LinearLayout hardwordRLcate = (LinearLayout) view
					.findViewById(R.id.RLhardwordCate);
			Cate cate = cates.get(position);
			setText(hardwordRLcate, R.id.TVfirstLetter,
					cate.getFirstLetter());

			int size = cate.getList().size();
			for (int i = 0; i < size; i++) {

				View inflate = inflater.inflate(
						R.layout.hardword_list_word, null);
				RelativeLayout hardwordRL = (RelativeLayout) inflate
						.findViewById(R.id.RLhardword);
				WordEntity wordEntity = cate.getList().get(i);
				// The same index pair is tagged on the row and on its delete label, so
				// clickRLhardword and clickDel read them the same way.
				hardwordRL.setTag(R.id.RLhardword, position);
				hardwordRL.setTag(R.id.TVdel, i);

				setText(hardwordRL, R.id.TVword, wordEntity.getFormat());
				setText(hardwordRL, R.id.TVph, wordEntity.getPh());

				TextView del = (TextView) hardwordRL.findViewById(R.id.TVdel);
				del.setTag(R.id.RLhardword, position);
				del.setTag(R.id.TVdel, i);
				if (isEditing) {
					show(del);
				} else {
					gone(del);
				}

				// The separator line is hidden under the last word of each group.
				if (i == size - 1) {
					gone(hardwordRL.findViewById(R.id.TVline));
				}
				hardwordRLcate.addView(hardwordRL);
			}

			return view;
		}

		/**
		 * 删除词后，界面要刷新
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Once the last group is deleted the list is replaced by the empty notice, as on a
			// first load that found nothing.
			if (cates.size()==0) {
				show(findViewById(R.id.TVnohardword));
				gone(listView);
			}
		}
	}

	private List<Cate> initCates() {
		// Also assigns the field; initData then stores the same returned list again.
		cates = new ArrayList<Cate>();
		for (int i = 0; i < 26; i++) {
			Cate newWordCate = new Cate();
			// i = 0 gives "A" and i = 25 gives "Z".
			newWordCate.setFirstLetter(String.valueOf((char) ('A' + i)));
			cates.add(newWordCate);
		}
		return cates;
	}

	/**
	 * 生词本里的一类实体
	 */
	class Cate {
		private String firstLetter;
		/**
		 * Starts as an empty list so initData can add words directly; words keep the order of
		 * Dao.queryHardwords.
		 */
		private List<WordEntity> list = new ArrayList<WordEntity>();

		public String getFirstLetter() {
			return firstLetter;
		}

		public void setFirstLetter(String firstLetter) {
			this.firstLetter = firstLetter;
		}

		public List<WordEntity> getList() {
			return list;
		}

		public void setList(List<WordEntity> list) {
			this.list = list;
		}
	}
}
