/*
 * Binds CatItem entries to grid cells showing an icon resource and a name, picking one of two
 * layouts by position.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.my.CatItem;

import java.util.List;

/**
 * “我的” / “TA 的”页面的功能格子：图标和名字，每行第一格用 special 布局（同 TaInfoCatAdapter）。
 */
public class MyInfoCatAdapter extends BaseAdapter {

	private Context mContext;
	private List<CatItem> list;

	/**
	 * @param type "mine" 或 "ta"
	 */
	public MyInfoCatAdapter(Context context, String type) {
		mContext = context;
	}

	public void setList(List<CatItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 3, 6 and so on are type 0 and use the special layout; position 4 gives 4 %
		// 3 = 1, the regular layout. Reporting two types stops the list from handing a
		// special-layout view to a regular cell.
		return position % 3 == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen only at inflation. This stays correct on reuse because recycled
		// views come back only to positions of the same view type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					position % 3 == 0 ? R.layout.list_item_myinfo_cat_special : R.layout.list_item_myinfo_cat, null);
		}
		CatItem item = list.get(position);
		((ImageView) convertView.findViewById(R.id.cat_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.cat_name)).setText(item.getName());
		return convertView;
	}
}
