/*
 * Lists SearchActivity.SearchType entries as checkable text cells and reuses
 * CategoryAdapter.checkText so the selected type is drawn checked.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.SearchActivity;

import java.util.List;

/**
 * 搜索类型（帖子 / 用户）弹出列表，选中的一行高亮。
 */
public class SearchTypeAdapter extends BaseAdapter {

	private Context context;
	private List<SearchActivity.SearchType> typeList;
	/**
	 * Starts at 0, so the first type shows as checked before any choice is made, unlike the -1
	 * default of the other pickers.
	 */
	private int checkedPosition = 0;

	public SearchTypeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return typeList == null ? 0 : typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_text, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(typeList.get(position).getType());
		// Styling is applied on every bind, so recycled rows don't keep an old highlight.
		CategoryAdapter.checkText(text, position == checkedPosition);
		return convertView;
	}

	public void setTypeList(List<SearchActivity.SearchType> typeList) {
		this.typeList = typeList;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}
}
