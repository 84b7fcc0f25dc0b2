/*
 * Shows boards as rows with a title and an icon. The row at selectedPosition gets a highlight
 * background and every other row is plain white. Callers load data with setBoardList, choose the
 * highlighted row with setSelectedPosition and then refresh the list themselves. The default -1
 * matches no position, so nothing starts highlighted.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.square.Board;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 侧滑菜单里的板块列表，选中的一行高亮（-1 为不高亮）。
 */
public class BoardAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Board> boardList;
	private int selectedPosition = -1;

	public BoardAdapter(Activity context) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
			holder.boardTitle = (TextView) convertView.findViewById(R.id.category_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_pic);
			// The text color is set once at inflation because it is the same for every row.
			holder.boardTitle.setTextColor(mContext.getResources().getColor(R.color.grey));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is reset on every bind, not only when the row is selected. Rows are
		// recycled, so without the else branch a reused view would keep the highlight of its
		// earlier position.
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.bg_board_main);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		Board board = boardList.get(position);
		holder.boardTitle.setText(board.getName());
		ImageLoader.getInstance().displayImage(board.getIcon(), holder.icon, CDFanerApplication.getImageOptionsOther());
		return convertView;
	}

	public void setBoardList(ArrayList<Board> boardList) {
		this.boardList = boardList;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	class ViewHolder {
		TextView boardTitle;
		ImageView icon;
	}
}
