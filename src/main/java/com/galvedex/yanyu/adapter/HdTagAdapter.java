/*
 * Shows event tags as checkable text cells. It uses the same item_check_text layout and checkText
 * styling as CategoryAdapter, and draws the cell at checkPosition as checked. Callers set the tag
 * list and the checked position and then refresh; the default -1 checks nothing.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.hd.HdTag;

import java.util.ArrayList;

/**
 * 发起活动时选择活动分类的格子，选中的一格高亮。
 */
public class HdTagAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<HdTag> hdTagList;
	private int checkPosition = -1;

	public HdTagAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return hdTagList == null ? 0 : hdTagList.size();
	}

	@Override
	public Object getItem(int position) {
		return hdTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_text, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(hdTagList.get(position).getTagname());
		// Styling is applied on every bind, so a recycled cell loses any earlier checked state.
		CategoryAdapter.checkText(text, position == checkPosition);
		return convertView;
	}

	public void setHdTagList(ArrayList<HdTag> hdTagList) {
		this.hdTagList = hdTagList;
	}

	/**
	 * Any value outside 0 to count - 1 leaves every cell unchecked.
	 */
	public void setCheckPosition(int checkPosition) {
		this.checkPosition = checkPosition;
	}
}
