/*
 * Lists the units of the current semester held by CurSme and opens the study or test screen for
 * the chosen unit. The ListType picked from the "type" extra sets the title, the hardword-row text
 * and the target activity. Before opening, toBeiOrTestActivity checks that the semester's word
 * database file exists; if it does not, it downloads it in the background through Helper.request.
 * toActivity then passes the unit as "ca" with the unit count as "caCount". A chosen unit is saved
 * as the last study or test unit and, when logged in, synced through AsynHelper.
 */
package com.yc.ibei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.yc.ibei.R;
import com.yc.ibei.asyn.AsynHelper;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;

import java.util.List;
import java.util.Map;

public class CaListActivity extends BaseActivity
{
	private List<Map<String, String>> data;
	private ListView listView;
	private ListType listType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ca_list);
		// Any caller that omits "type" gets the study list.
		int type = getIntent().getIntExtra("type", R.id.menuBei);
		// ListType.get also stores the raw type in a static field, which saveCa later reads
		// through isBeiType.
		listType = ListType.get(type);
		setTitle(listType.title);
		initView();
		initListView();
	}

	private void initListView()
	{
		data = Dao.querySmeCas(CurSme.get().getBookId(), CurSme.get().getSme());
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.ca_list_line, new String[] { "text" },
				new int[] { R.id.TVcaListLine });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id)
			{
				// Units are numbered from 1 by row position: the third row becomes "3".
				String ca = String.valueOf(position + 1);
				saveCa(ca);
				toBeiOrTestActivity(ca);
				if (LoginInfo.isLogin) {
					AsynHelper.saveProcess();
				}
			}
		});
	}

	private void saveCa(String ca)
	{
		if (ListType.isBeiType()) {
			CurSme.get().setBeiUnit(ca);
		} else {
			CurSme.get().setTestUnit(ca);
		}
	}

	private void toBeiOrTestActivity(final String ca)
	{
		final String bookId = CurSme.get().getBookId();
		final String sme = CurSme.get().getSme();
		final String smeId = CurSme.get().getSmeId();
		// The semester's words live in a separate database file per book and semester, keyed by
		// bookId and smeId.
		boolean exist = DbUtil.checkSmeDbfile(bookId, smeId);
		if (exist) {
			toActivity(ca);
		} else {
			Helper.request(this, "下载词库中,请稍后...", new Task()
			{
				@Override
				public Object doInBackground()
				{
					Boolean b;
					// Any exception during the download becomes false, so onPostExecute always
					// gets a Boolean to unbox.
					try {
						String bookname = Dao.findBookname(bookId);
						DbUtil.downloadSmeWord(bookId, bookname, smeId, sme);
						b = true;
					} catch (Exception e) {
						e.printStackTrace();
						b = false;
					}
					return b;
				}

				@Override
				public void onPostExecute(Object result)
				{
					boolean success = (Boolean) result;
					// On failure it shows a long toast and stays on the list; on success it opens
					// the unit as if the file had existed.
					if (!success)
						toastLong("下载失败,请稍后重试");
					else
						toActivity(ca);
				}
			});
		}
	}

	private void toActivity(String ca)
	{
		Class<? extends Activity> acClass = listType.forActivity;
		Intent intent = new Intent(this, acClass);
		// The unit string is parsed back to an int; "-1" from clickHardword arrives as -1, which
		// BeiActivity treats as hardword mode.
		intent.putExtra("ca", Integer.parseInt(ca));
		// The number of list rows becomes the unit count that BeiActivity uses to wrap
		// clickNextUnit.
		intent.putExtra("caCount", data.size());
		startActivity(intent);
	}

	private void initView()
	{
		listView = (ListView) findViewById(R.id.caLV);
		if (LoginInfo.isLogin) {
			setText(R.id.hardwordTV, listType.hardwordText);
		} else {
			gone(findViewById(R.id.hardwordRLwrapper));
		}
		String sme = CurSme.get().getSme();
		String book = Dao.findBookname(CurSme.get().getBookId());
		setText(R.id.listTitleTV, book + " - " + sme);
	}

	public void clickLastUnit(View v)
	{
		// Reopens the unit saved by saveCa for this list type; that string is parsed in
		// toActivity.
		toBeiOrTestActivity(listType == ListType.Bei ? CurSme.get().getBeiUnit() : CurSme.get().getTestUnit());
	}

	public void clickHardword(View v)
	{
		// The hardword book opens only when it holds at least one entry.
		if (Dao.countHardword() > 0) {
			toBeiOrTestActivity("-1");
		} else {
			toastShort("没有生词");
		}
	}

	enum ListType
	{
		Bei("背单词", "学习生词本单词", BeiActivity.class), Test(
				"测试", "测试生词本单词", TestActivity.class);
		public static final int Type_Bei = R.id.menuBei;
		public static final int Type_Test = R.id.menuTest;
		String title;
		String hardwordText;
		Class<? extends Activity> forActivity;
		/**
		 * Shared by all lists; holds the last value passed to get, not a per-instance type.
		 */
		static int type;

		private ListType(String title, String hardwordText,
				Class<? extends Activity> forActivity)
		{
			this.title = title;
			this.hardwordText = hardwordText;
			this.forActivity = forActivity;
		}

		public static ListType get(int type)
		{
			ListType.type = type;
			// Any type other than R.id.menuBei maps to Test.
			return R.id.menuBei == type ? Bei : Test;
		}

		public static boolean isBeiType()
		{
			return R.id.menuBei == type;
		}
	}

}
