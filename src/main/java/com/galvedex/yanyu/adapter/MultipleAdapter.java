/*
 * Chains several BaseAdapters into one list: rows run through each section in turn, and each query
 * subtracts the counts of earlier sections until it finds the one holding the position, then
 * delegates with that section's local index. View types are renumbered by adding the type counts
 * of earlier sections, so types from different sections never collide. Sections may be added,
 * inserted, removed or cleared at any time, since totals are recomputed on every call.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种Adapter合并适配器<br>
 * 示例：<br>
 * MultipleAdapter mAdapter_Network = new MultipleAdapter(this);<br>
 * mAdapter_Network.addSection(mAdapter_Title);<br>
 * mAdapter_Network.addSection(mAdapter_Debug);<br>
 * mAdapter_Network.addSection(mAdapter_Advanced);<br>
 * mAdapter_Network.removeSection(mAdapter_Advanced);<br>
 * mAdapter_Network.putSection(mAdapter_Advanced);<br>
 * <br>
 * setListAdapter(mAdapter_Network);<br>
 */
public class MultipleAdapter extends BaseAdapter {

	private static final String TAG = "MultipleAdapter";

	/**
	 * The order of this list fixes the order of rows; addSection lets the same adapter appear more
	 * than once.
	 */
	private List<BaseAdapter> sections = new ArrayList<BaseAdapter>();

	public MultipleAdapter(Context mContext) {
	}

	/**
	 * 添加一个adapter,允许重复添加相同adapter.
	 */
	public void addSection(BaseAdapter adapter) {
		sections.add(adapter);
	}

	/**
	 * 添加一个adapter,如果列表中已经存在则不添加.
	 */
	public void putSection(BaseAdapter adapter) {
		if (!sections.contains(adapter)) {
			sections.add(adapter);
		}
	}

	/**
	 * 删除一个adapter,只删除第一个匹配项.
	 */
	public void removeSection(BaseAdapter adapter) {
		sections.remove(adapter);
	}

	/**
	 * 在指定的index位置插入adapter
	 */
	public void insertSection(BaseAdapter adapter, int index) {
		sections.add(index, adapter);
	}

	public void clearSection() {
		sections.clear();
	}

	/**
	 * 检查adapter列表中是否包含指定的adapter
	 */
	public boolean hasSection(BaseAdapter adapter) {
		return sections.contains(adapter);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getCount();
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Walks the sections with a running type offset. Example: A has 3 rows and 2 types, B has
		// 4 rows and 1 type; position 5 skips A (5-3=2, offset 2) and returns 2 plus B's type for
		// its row 2. A position past the end gives -1.
		int type = 0;
		for (Adapter adapter : sections) {
			int size = adapter.getCount();
			if (position < size) {
				return type + adapter.getItemViewType(position);
			}

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (BaseAdapter adapter : sections) {
			int size = adapter.getCount();
			if (position < size) {
				return adapter.isEnabled(position);
			}
			position -= size;
		}
		// Positions beyond every section count as enabled.
		return true;
	}

	@Override
	public Object getItem(int position) {
		for (Adapter adapter : sections) {

			int size = adapter.getCount();

			if (position < size) {
				return adapter.getItem(position);
			}
			position -= size;
		}
		// Out-of-range positions give null here, 0 from getItemId and null from getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		for (Adapter adapter : sections) {
			int size = adapter.getCount();

			if (position < size) {
				return adapter.getItemId(position);
			}
			position -= size;
		}
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		for (Adapter adapter : sections) {
			int size = adapter.getCount();

			if (position < size) {
				// The recycled view goes straight to the section; the list only offers views of
				// the same combined type, which maps back to one of this section's own types.
				return adapter.getView(position, converView, parent);
			}
			position -= size;
		}
		return null;
	}

}
