package org.askerov.dynamicgid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 代替 DynamicGridView 库的 BaseDynamicGridAdapter：条目放在一个可直接改动的列表里，
 * 拖动时 DynamicGridView 在这个列表里调换次序。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private final List items = new ArrayList();
	final int columnCount;

	protected BaseDynamicGridAdapter(Context context, int columnCount) {
		this.columnCount = columnCount;
	}

	/** 返回的就是背后的列表本身 */
	public List getItems() {
		return items;
	}

	public void set(List<?> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids here are positions, so they change when items move; the library's adapter instead
		// gives each item a stable id.
		return position;
	}
}
