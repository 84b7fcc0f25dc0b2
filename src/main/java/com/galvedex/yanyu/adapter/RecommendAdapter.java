/*
 * Backs a list of suggested threads and shows at most the first five as rows with a title and an
 * optional picture. Each row is bound through a ViewHolder kept in the view's tag. Tapping a row
 * opens a detail screen chosen by the thread's special value and passes its tid.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.vo.threaddetail.SuggesteThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * getCount reads this list directly, so it must be set by setText or the two-argument
	 * constructor before the list is shown; both of those turn null into an empty list.
	 */
	private List<SuggesteThread> text;

	public List<SuggesteThread> getText() {
		return text;
	}

	public void setText(List<SuggesteThread> text) {
		this.text = text == null ? new ArrayList<SuggesteThread>() : text;
	}

	public RecommendAdapter(Context context) {
		this.context = context;
	}

	public RecommendAdapter(Context context, List<SuggesteThread> text) {
		this.text = text == null ? new ArrayList<SuggesteThread>() : text;
		this.context = context;
	}

	@Override
	public int getCount() {

		// Caps the row count at five: eight suggestions give 5 rows and three give 3, so positions
		// past the fifth item are never requested.
		return text.size() <= 5 ? text.size() : 5;
	}

	@Override
	public SuggesteThread getItem(int position) {
		return text.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only when it carries a holder tag; otherwise recommend_item is
		// inflated and its two views are cached in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommend_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		holder.content.setText(getItem(position).getTitle());
		// A null picture hides the image with INVISIBLE rather than GONE, so the slot keeps its
		// space and the row height stays the same.
		if (getItem(position).getPic() != null) {
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					getItem(position).getPic(), holder.image,
					CDFanerApplication.getImageOptionsRecomRead());
		} else {
			holder.image.setVisibility(View.INVISIBLE);
		}
		final SuggesteThread temp = getItem(position);
		// The listener is set again on every bind, so a recycled row opens the thread now at this
		// position. Special "4" goes to HdDetailActivity, "0" goes to ThreadDetailActivity, and
		// any other value starts nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = null;
				if ("4".equals(temp.getSpecial())) {
					t = new Intent(context, HdDetailActivity.class);
					t.putExtra("tid", temp.getTid());
				} else if ("0".equals(temp.getSpecial())) {
					t = new Intent(context, ThreadDetailActivity.class);
					t.putExtra("tid", temp.getTid());
				}
				if (t != null) {
					context.startActivity(t);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		ImageView image;

	}

}
