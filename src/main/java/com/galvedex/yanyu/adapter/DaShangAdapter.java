/*
 * Binds a post's tip records (DaShangModel) to rows showing the tipper's avatar, name, coin amount
 * and reason; tapping the avatar opens that tipper's personal page. It shares the item_dashang
 * layout with DaShangListAdapter and hides the subject and time views that only that list fills.
 * Data arrives through setList, and the caller triggers the refresh.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子下的打赏列表：头像、用户名、金额、理由
 */
public class DaShangAdapter extends BaseAdapter {

	private Context mContext;
	private List<DaShangModel> list;

	public DaShangAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<DaShangModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dashang, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// These views are hidden once at inflation and no bind in this adapter shows them, so
			// they stay hidden when rows are recycled.
			convertView.findViewById(R.id.subject).setVisibility(View.GONE);
			convertView.findViewById(R.id.time).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DaShangModel model = list.get(position);
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, model.getFromuid()),
				holder.avatar, CDFanerApplication.getImageOptions());
		holder.name.setText(model.getUserName());
		// The amount is the raw coin count followed by the currency suffix, so 5 becomes "5眼遇币".
		holder.num.setText(model.getCoinNum() + "眼遇币");
		holder.content.setText(model.getReason());
		// A new listener is set on each bind and replaces the one from the row's previous
		// position, so a tap always opens the page of the tipper currently bound. model is final
		// so the anonymous class can capture it.
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", model.getFromuid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		TextView num;
		TextView content;
	}
}
