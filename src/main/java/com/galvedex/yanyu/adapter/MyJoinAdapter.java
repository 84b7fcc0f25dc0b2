/*
 * Adapts a list of MyJoin entries to rows of the item_fav layout, one row per entry, showing
 * subject, author, view and reply counts, a relative post time, the author's avatar and a VIP
 * badge. The list comes from setForumList, and getCount treats a null list as empty. Views are
 * recycled through a ViewHolder stored as each row's tag, so every bind must reset anything a
 * previous entry may have set.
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
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.my.MyJoin;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MyJoinAdapter extends BaseAdapter {
	/**
	 * Stays null until setForumList is called. getItem assumes it is non-null and that position is
	 * in range.
	 */
	private List<MyJoin> forumList = null;
	private Context mContext;

	public MyJoinAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public MyJoin getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id, so ids are not stable when the list changes.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);
			holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.avatar = (CircularImageView) convertView
					.findViewById(R.id.avatar);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyJoin forumVO = getItem(position);
		// The badge is updated only when medals is non-null. Otherwise the badge is hidden, so a
		// recycled row does not keep the previous one.
		if (!"".equals(forumVO.getMedals()) && forumVO.getMedals() != null) {
			MyVariables.VIPTYPE type = forumVO.getMedals();
			switch (type) {
			case OFFICIAL:// 官方
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			holder.vip.setVisibility(View.INVISIBLE);
		}

		// The avatar address is built by HttpAPI from the author id at MIDDLE size. It is loaded
		// with the application-wide image options.
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar,
				CDFanerApplication.getImageOptions());
		holder.title.setText(forumVO.getSubject());
		holder.tvName.setText(forumVO.getAuthor());
		holder.viewNum.setText(forumVO.getView());
		holder.commentNum.setText(forumVO.getReply());
		// dateline holds seconds since the epoch and is multiplied by 1000 to get milliseconds;
		// for example, "120" becomes 120000 ms. A non-numeric value makes Long.valueOf throw
		// NumberFormatException, and a null value leaves the field as it was.
		if (forumVO.getDateline() != null) {
			holder.dateline
					.setText(forumVO.getDateline() == null ? "" : StringUtils
							.getInterval(new Date(Long.valueOf(forumVO
									.getDateline()) * 1000)));
		}
		return convertView;
	}

	/**
	 * Only replaces the reference. Callers notify the adapter afterwards for the list to redraw.
	 */
	public void setForumList(List<MyJoin> forumList) {
		this.forumList = forumList;
	}

	private class ViewHolder {
		TextView title;
		TextView tvName;
		TextView viewNum;
		TextView commentNum;
		TextView dateline;
		CircularImageView avatar;
		ImageView vip;
		TextView medals;
	}
}
