/*
 * Shows the users who liked a post as a horizontal row of small circular avatars. Each avatar tap
 * logs an "AvatarClick" analytics event and opens PersonalPageActivity for that user. is_mine is
 * set when the tapped uid matches the logged-in member's uid. The list is supplied through
 * setLikeList and read on every getView.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 动态详情下面一行多个的点赞列表
 */
public class ZanHorizontalAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setLikeList is called; getCount treats null as empty.
	 */
	private ArrayList<UserModel> likeList;

	public ZanHorizontalAdapter(Context context) {
		this.context = context;
	}

	public void setLikeList(ArrayList<UserModel> likeList) {
		this.likeList = likeList;
	}

	@Override
	public int getCount() {
		return likeList == null? 0:likeList.size();
	}

	@Override
	public Object getItem(int position) {
		return likeList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Item ids are plain positions.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ZanViewHolder holder;
		if (convertView == null) {
			holder = new ZanViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zan_horizontal_listview_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.zan_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ZanViewHolder) convertView.getTag();
		}
		final UserModel person = likeList.get(position);
		String url = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,person.getUid());
		ImageLoader.getInstance().displayImage(url, holder.avatar);
		holder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "AvatarClick");
				Intent intent = new Intent(context,PersonalPageActivity.class);
				// uid stays null for guests or when login info is missing, and equals(null)
				// returns false, so is_mine is false in those cases.
				String uid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerApplication cdfaner = (CDFanerApplication) context.getApplicationContext();
					CDFanerVO<LoginVariables> loginInfo = cdfaner.getLoginInfo();
					if (loginInfo!=null && loginInfo.getVariables()!=null) {
						uid = loginInfo.getVariables().getMemberUid();
					}
				}
				// For example, logged-in member 42 tapping the avatar of uid 42 sends is_mine
				// true; any other pairing sends false. person.getUid() must not be null.
				intent.putExtra("is_mine", person.getUid().equals(uid));
				intent.putExtra("uid", person.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 点赞列表item
	 */
	private class ZanViewHolder {
		CircularImageView avatar;
	}
}
