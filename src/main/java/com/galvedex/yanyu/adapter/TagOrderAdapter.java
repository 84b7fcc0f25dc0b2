/*
 * Renders a single-choice list of HdTag names. The caller supplies the list with setTagList and
 * the selected index with setCheckedPosition. getView shows white text and a visible check image
 * only on the row whose position equals that index, and grey text with no image on every other
 * row. Rows are recycled through a ViewHolder stored in each row view's tag.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.hd.HdTag;

import java.util.List;

/**
 * 活动列表的分类筛选弹出框，第 0 行是“全部”，选中的一行打勾。
 */
public class TagOrderAdapter extends BaseAdapter {

	private Context context;
	private List<HdTag> tagList;
	/**
	 * Defaults to 0, so the first row is checked until setCheckedPosition is called; a value
	 * outside 0..count-1 leaves no row checked.
	 */
	private int checkedPosition = 0;

	public TagOrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before setTagList is called.
		return tagList == null ? 0 : tagList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this expects setTagList to have been called with a list that holds this
		// position.
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_order, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.sel = (ImageView) convertView.findViewById(R.id.sel);
			// The type view is hidden only when the row is inflated; recycled rows keep it hidden
			// because nothing shows it again.
			convertView.findViewById(R.id.type).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(tagList.get(position).getTagname());
		boolean checked = checkedPosition == position;
		holder.text.setTextColor(checked ? Color.WHITE : Color.parseColor("#999999"));
		holder.sel.setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView sel;
	}

	/**
	 * Neither setter refreshes the list; call notifyDataSetChanged afterwards for the change to
	 * show.
	 */
	public void setTagList(List<HdTag> tagList) {
		this.tagList = tagList;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}
}
