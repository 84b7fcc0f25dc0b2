/*
 * Always reports zero items, so a list using it stays empty. getItem yields null, and getView just
 * returns the view it was given.
 */
package com.galvedex.yanyu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * SearchActivity 只声明了这个类型的字段，从未创建；空列表。
 */
public class SearchAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
