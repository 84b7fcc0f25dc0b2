/*
 * Shows the usernames from a list of UserModel entries, one per item_like_name row. A comma
 * follows each name except the last.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.search_result.UserModel;

import java.util.List;

public class PersonLikeAdapter extends BaseAdapter {

	/**
	 * A field reassigned on every getView call; it only refers to the row currently being bound.
	 */
	ViewHolder holder;
	LayoutInflater mInflater;
	List<UserModel> mData;
	Context mContext ;

	/**
	 * The list is kept by reference and must not be null, because getCount reads its size
	 * directly.
	 */
	public PersonLikeAdapter(Context context, List<UserModel> mList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mData = mList;
		this.mContext = context;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_like_name, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.name);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}
		// every name but the last gets a trailing comma
		if (position < mData.size() - 1) {
			// With users A, B and C, rows 0 and 1 show "A," and "B," and row 2 shows "C";
			// String.valueOf writes a null username as "null".
			holder.title.setText(new StringBuilder(String.valueOf(mData.get(position).getUsername())).append(",").toString());
		}else {
			holder.title.setText(mData.get(position).getUsername());
		}
		return view;
	}

	static class ViewHolder {
		TextView name;
		TextView title;

	}
}
