/*
 * Lists the books of the catalog named in the "catalog" extra, marks the current book with a
 * selected icon, and opens CikuSmeActivity with the tapped book's id. The adapter and the click
 * listener index the same data list. inflater is assigned before the adapter is set, because
 * getView uses it to build rows.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yc.ibei.R;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.db.Dao;
import com.yc.ibei.extend.MBaseAdapter;

import java.util.List;
import java.util.Map;

public class CikuBookActivity extends BaseActivity
{
	private String catalog;
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private String bookId;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciku1_list);
		initView();
		initData();
		inflater = getLayoutInflater();
		listView.setAdapter(new MyListAdapter().setData(data));
	}

	private void initData()
	{
		catalog = getIntent().getStringExtra("catalog");
		bookId = CurSme.get().getBookId();
		data = Dao.queryBooks(catalog);
	}

	private void initView()
	{
		listView = (ListView) findViewById(R.id.cikuList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id)
			{
				Intent intent = new Intent(CikuBookActivity.this,
						CikuSmeActivity.class);
				// Rows from queryBooks carry the book id under "id", and their display lines under
				// "tv1" and "tv2".
				intent.putExtra("bookId", data.get(position).get("id"));
				startActivity(intent);
			}
		});
	}

	class MyListAdapter extends MBaseAdapter
	{

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// Reuses a recycled row view and inflates a new one only when none is given.
			if (v == null) {
				v = inflater.inflate(R.layout.ciku11_book, null);
			}
			Map<String, String> map = data.get(position);
			setText(v, R.id.ciku_list_tv1, map.get("tv1"));
			setText(v, R.id.ciku_list_tv2, map.get("tv2"));

			ImageView iv = (ImageView) v.findViewById(R.id.IVrightarr);
			// Compares each row with bookId as read in onCreate, so the mark reflects the current
			// book at the time the screen opened.
			if (map.get("id").equals(bookId)) {
				iv.setImageResource(R.drawable.selected);
			} else {
				iv.setImageResource(R.drawable.right_arr);
			}
			
			return v;
		}
	}
}
