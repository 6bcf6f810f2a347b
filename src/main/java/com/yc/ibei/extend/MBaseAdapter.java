/*
 * Base list adapter backed by any list given through setData, which returns the adapter itself;
 * subclasses supply the row views.
 */
package com.yc.ibei.extend;

import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器基类，数据由setData给出 */
public abstract class MBaseAdapter extends BaseAdapter {
	private List<?> data;

	public MBaseAdapter setData(List<?> data) {
		this.data = data;
		return this;
	}

	@Override
	public int getCount() {
		// A list not yet set counts as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
