/*
 * Lists keyword suggestions in user_thread_list_item rows. On API levels up to Jelly Bean, tapping
 * a keyword copies it into the search box, hides the suggestion list and dismisses the popup if it
 * is showing. Those views come from the five-argument constructor.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.SearchActivity;
import com.galvedex.yanyu.ui.SearchActivity.KeyWord;

import java.util.List;

public class SearchUserOrThreadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Rows come from this list, which is set by setList, not from the dataList given to the
	 * constructors. A null list gives zero rows.
	 */
	private List<KeyWord> list;
	private ListView userOrThreadListView;
	private EditText etSearch;
	private List<KeyWord> dataList;
	private PopupWindow popupWindow2;

	public SearchUserOrThreadAdapter(Context context,
			List<SearchActivity.KeyWord> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public SearchUserOrThreadAdapter(Context context,
			List<SearchActivity.KeyWord> dataList, EditText etSearch,
			PopupWindow popupWindow2, ListView userOrThreadListView) {
		this.context = context;
		this.dataList = dataList;
		this.etSearch = etSearch;
		this.popupWindow2 = popupWindow2;
		this.userOrThreadListView = userOrThreadListView;
	}

	public List<KeyWord> getList() {
		return list;
	}

	public void setList(List<KeyWord> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public KeyWord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_thread_list_item, null);
			holder.search = (ImageView) convertView.findViewById(R.id.search);
			holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String keyStr = list.get(position).getKeyword();
		holder.keyword.setText(keyStr);

		// The first test implies the second, so the click listener is attached only when SDK_INT
		// is at most JELLY_BEAN; on later releases no listener is set here.
		if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT
				|| Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			holder.keyword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// etSearch and userOrThreadListView must be non-null here, and only the
					// five-argument constructor supplies them; popupWindow2 may be null.
					etSearch.setText(keyStr);
					userOrThreadListView.setVisibility(View.GONE);
					if (popupWindow2 != null && popupWindow2.isShowing()) {
						popupWindow2.dismiss();
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView search;
		TextView keyword;
	}
}
