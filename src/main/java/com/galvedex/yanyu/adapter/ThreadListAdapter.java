/*
 * Fills item_search_index rows for a list of threads, showing subject, author, reply and view
 * counts, an HTML-parsed date and a middle-size avatar. A VIP badge is loaded for OFFICIAL,
 * COMPANY and PERSONAL medal types and hidden for all others. Tapping the avatar opens
 * PersonalPageActivity for the author, with is_mine set to false. Rows are recycled through a
 * ViewHolder stored in the view's tag, and the data comes from setForumList.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子列表适配器
 */
public class ThreadListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setForumList is called; getCount then returns zero.
	 */
	private List<ForumVO> forumList = null;

	public ThreadListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public ForumVO getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(getItem(position).getTid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_index, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.top = (ImageView) convertView.findViewById(R.id.top);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ForumVO forumVO = getItem(position);  // 此处作用是对点击事件中的forumVO访问，因为匿名内部类中只能访问本函数中被final修饰的变量。如果想要访问非final的变量，只能另外定一个final变量复制
		MyVariables.VIPTYPE type = forumVO.getMedals();
		// getMedals must not return null, because a switch on a null enum throws
		// NullPointerException.
		switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
				break;
			default:
				// INVISIBLE rather than GONE keeps the badge's space, so rows with and without a
				// badge line up.
				holder.vip.setVisibility(View.INVISIBLE);
		}
		holder.top.setVisibility(View.INVISIBLE);

		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, CDFanerApplication.getImageOptions());
		holder.title.setText(forumVO.getSubject());
		holder.commentNum.setText(forumVO.getReplies());
		holder.tvName.setText(forumVO.getAuthor());
		holder.dateline.setText(forumVO.getDateline() == null ? "" : Html.fromHtml(forumVO.getDateline()));
		holder.viewNum.setText(forumVO.getViews());


		forumVO.getDisplayorder().equals("0");
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				// The author's uid lets the personal page load that user.
				intent.putExtra("uid", forumVO.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}

	private class ViewHolder {
		TextView title;
		TextView commentNum;
		TextView tvName;
		TextView dateline;
		CircularImageView avatar;
		ImageView top;
		ImageView vip;
		TextView medals;
		TextView viewNum;
	}
}
