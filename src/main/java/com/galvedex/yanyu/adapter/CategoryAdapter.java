/*
 * Shows a grid of boards to pick from, one text cell per board, with the cell at checkPosition
 * drawn checked. HdTagAdapter and SearchTypeAdapter share the static checkText styling.
 * getCheckedBoard turns the stored position back into a Board for the caller.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.square.Board;

import java.util.ArrayList;

/**
 * 发帖时选择板块的格子，选中的一格高亮。
 */
public class CategoryAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Board> boardList;
	/**
	 * -1 表示还没选板块
	 */
	private int checkPosition = -1;

	public CategoryAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public Object getItem(int position) {
		return boardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_text, null);
		}
		// No holder is kept, so the TextView is looked up on every bind. checkText also runs every
		// time, so a recycled cell loses its previous checked style.
		text = (TextView) convertView.findViewById(R.id.text);
		text.setText(boardList.get(position).getName());
		checkText(text, position == checkPosition);
		return convertView;
	}

	/**
	 * 选中：橙底白字；未选中：白底灰字
	 */
	static void checkText(TextView text, boolean checked) {
		text.setBackgroundColor(checked ? Color.parseColor("#ff6600") : Color.WHITE);
		text.setTextColor(checked ? Color.WHITE : Color.parseColor("#999999"));
	}

	public void setBoardList(ArrayList<Board> boardList) {
		this.boardList = boardList;
	}

	public void setCheckPosition(int checkPosition) {
		this.checkPosition = checkPosition;
	}

	public Board getCheckedBoard() {
		// Returns null in three cases: no list has been set, nothing is checked (-1), or the
		// position is past the end. For example, position 5 left over after a shorter list of 3 is
		// set.
		if (boardList == null || checkPosition < 0 || checkPosition >= boardList.size()) {
			return null;
		}
		return boardList.get(checkPosition);
	}
}
