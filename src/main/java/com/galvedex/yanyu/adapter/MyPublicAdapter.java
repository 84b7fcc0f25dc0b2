/*
 * Binds a list of MyPublic posts to rows of the item_fav layout. setForumList supplies the list,
 * and getView reuses recycled rows through a ViewHolder stored in the row's tag. Each row is
 * filled with the subject, author, view and reply counts, and a post time. It also gets the
 * author's avatar, loaded by Universal Image Loader, and a badge for the three recognised medal
 * types. Until a list is set, the adapter reports no rows.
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
import com.galvedex.yanyu.vo.my.MyPublic;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MyPublicAdapter extends BaseAdapter {

	
	private Context mContext;
	/**
	 * Held by reference, not copied; the view only reflects a new or changed list after
	 * notifyDataSetChanged.
	 */
	private List<MyPublic> forumList = null;
	
	public MyPublicAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows and getItem is not reached
		// before setForumList.
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public MyPublic getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes when items before it are
		// added or removed.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById. A recycled row brings its
		// ViewHolder back through its tag, so every field below is set again on each call to
		// replace the previous item's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvName = (TextView) convertView .findViewById(R.id.tv_name);
			holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPublic forumVO = getItem(position);
		MyVariables.VIPTYPE type = forumVO.getMedals();
		// A null medal type hides the badge, since switching on a null enum fails.
		if (type == null) {
			holder.vip.setVisibility(View.INVISIBLE);
		} else switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
				break;
		}
		
		// The avatar URL is built for the middle size from the author id and loaded with the
		// application's shared display options.
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, CDFanerApplication.getImageOptions());
		
		holder.title.setText(forumVO.getSubject());
		holder.tvName.setText(forumVO.getAuthor());
		holder.viewNum.setText(forumVO.getView());
		holder.commentNum.setText(forumVO.getReply());
		if (forumVO.getDateline() != null) {
			// Dateline holds seconds as a numeric string; times 1000 gives the milliseconds Date
			// expects, so "1400000000" becomes 1400000000000. A non-numeric string makes
			// Long.valueOf throw NumberFormatException.
			holder.dateline.setText(forumVO.getDateline() == null ? "" : StringUtils.getInterval(new Date(Long.valueOf(forumVO.getDateline()) * 1000)));
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so the lookups run once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {
		TextView title;
		TextView tvName;
		TextView commentNum;
		TextView viewNum;
		TextView dateline;
		CircularImageView avatar;
		ImageView vip;
		TextView medals;
	}
	
	/**
	 * Replaces the list reference without refreshing the view; passing null makes the adapter
	 * report zero rows.
	 */
	public void setForumList(List<MyPublic> forumList) {
		this.forumList = forumList;
	}
	
}
