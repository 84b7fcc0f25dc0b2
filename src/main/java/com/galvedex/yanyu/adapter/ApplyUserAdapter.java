/*
 * Binds activity applicants (HdApply) to list rows showing avatar, name, gender icon, mobile
 * number and message. setList only swaps the reference, so the caller must call
 * notifyDataSetChanged itself, and a list that was never set shows as zero rows. getView reuses
 * rows through a ViewHolder kept in each row's view tag.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.vo.threaddetail.HdApply;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动报名人列表：头像、用户名、性别、手机、留言
 */
public class ApplyUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<HdApply> list;

	public ApplyUserAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<HdApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HdApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row carries its
		// ViewHolder in the tag, so findViewById is not repeated on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_user, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HdApply apply = getItem(position);
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, apply.getUid()),
				holder.avatar, CDFanerApplication.getImageOptions());
		// For gender, any value other than "1", including null, gets the female icon.
		holder.name.setText(apply.getUsername());
		// 性别 "1" 为男
		holder.sex.setImageResource("1".equals(apply.getGender()) ? R.drawable.male : R.drawable.female);
		holder.mobile.setText(apply.getMobile());
		holder.message.setText(apply.getMessage());
		// The text is set before the visibility check, so a recycled row never keeps an old
		// message. A null or empty message hides the line, so no blank gap is left in the row.
		holder.message.setVisibility(apply.getMessage() == null || apply.getMessage().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		ImageView sex;
		TextView mobile;
		TextView message;
	}
}
