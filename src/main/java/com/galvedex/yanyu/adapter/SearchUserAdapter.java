/*
 * Shows searched users as rows with a circular avatar, a username and a badge for the three
 * verified types. Avatars load at MIDDLE size, and once decoded each is replaced by a copy with
 * 2dp rounded corners on a transparent background. Tapping an avatar logs an AvatarClick event and
 * opens that user's personal page. Rows come from the list given to setList.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Null until setList is called, and getCount reports zero rows then.
	 */
	private List<Userinfo> list;

	public SearchUserAdapter(Context context) {
		this.context = context;
	}

	public List<Userinfo> getList() {
		return list;
	}

	public void setList(List<Userinfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Userinfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not distinguish users.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_user, null);
			holder.userAvatar = (CircularImageView) convertView
					.findViewById(R.id.useravatar);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Userinfo user = getItem(position);
		MyVariables.VIPTYPE type = user.getMedals();
		
		// The badge is shown only for OFFICIAL, COMPANY and PERSONAL. Other types leave it
		// INVISIBLE, which keeps the username in the same position.
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}

		holder.username.setText(user.getUsername());

		String userUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				user.getUid());

		// The listener acts only on a completed, non-null bitmap: it rounds the bitmap and sets it
		// over what the loader placed in the view. The start, failure and cancel callbacks do
		// nothing here.
		ImageLoader.getInstance().displayImage(userUrl, holder.userAvatar,
				CDFanerApplication.getImageOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							((ImageView) view)
									.setBackgroundColor(Color.TRANSPARENT);
							((ImageView) view)
									.setImageBitmap(ImageUtils
											.getRoundedCornerBitmap(
													loadedImage, DesityUtils
															.dip2px(context, 2)));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "AvatarClick");
				Intent intent = new Intent(context, PersonalPageActivity.class);
				// is_mine is always false here, while the search-result adapter compares the
				// author id with the logged-in member's uid.
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", user.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImageView userAvatar;
		TextView username;
		ImageView vip;
		TextView medals;
	}
}
