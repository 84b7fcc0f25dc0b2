/*
 * Lists private-message conversations, showing for each one the other party's name and avatar, a
 * relative time and the message HTML. getToUid, getToUserName and getView all pick the other party
 * the same way. If the logged-in member sent the message, it is the recipient; otherwise it is the
 * sender. setList supplies the list, and while it is null the adapter reports no rows.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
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
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.message.PrivateMessage;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class PrivateAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PrivateMessage> list;

	public PrivateAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public ArrayList<PrivateMessage> getList() {
		return list;
	}

	public void setList(ArrayList<PrivateMessage> list) {
		this.list = list;
	}

	@Override
	public PrivateMessage getItem(int position) {
		// Returns null only when no list is set; with a list, any position goes straight to
		// list.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Gives the other party's uid, or an empty string when there is no list; TextUtils.equals also
	 * treats two null ids as equal.
	 */
	public String getToUid(int position) {
		PrivateMessage msg = getItem(position);
		return msg == null ? "" : (TextUtils.equals(
				msg.getMsgfromid(),
				((LoginVariables) ((CDFanerApplication) context.getApplicationContext())
						.getLoginInfo().getVariables()).getMemberUid()) ? msg.getTouid() : msg
				.getMsgfromid());
	}
	
	/**
	 * Uses the same sender test as getToUid, returning the recipient's name for the member's own
	 * messages and the sender's name otherwise.
	 */
	public String getToUserName(int position) {
		PrivateMessage msg = getItem(position);
		return msg == null ? "" : (TextUtils.equals(
				msg.getMsgfromid(),
				((LoginVariables) ((CDFanerApplication) context.getApplicationContext())
						.getLoginInfo().getVariables()).getMemberUid()) ? msg.getTousername() : msg
				.getMsgfrom());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only newly inflated rows build a holder; recycled rows reuse the one in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_private, null);

			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PrivateMessage msg = getItem(position);
		
		String userAvatarUrl;
		
		// When the member sent the message, the row shows and links to the recipient; otherwise it
		// shows and links to the sender. The click listener is set in both branches, so a recycled
		// row never keeps the previous row's target.
		if (TextUtils.equals(
				msg.getMsgfromid(),
				((LoginVariables) ((CDFanerApplication) context.getApplicationContext())
						.getLoginInfo().getVariables()).getMemberUid())) {
			
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, msg.getTouid());
			holder.username.setText(msg.getTousername());
			holder.userAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "AvatarClick");
					Intent intent = new Intent(context, PersonalPageActivity.class);
					intent.putExtra("is_mine", false);
					intent.putExtra("uid",msg.getTouid());
					context.startActivity(intent);
				}
			});
			
		}else {
			
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, msg.getMsgfromid());
			holder.username.setText(msg.getMsgfrom());
			holder.userAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "AvatarClick");
					Intent intent = new Intent(context, PersonalPageActivity.class);
					intent.putExtra("is_mine", false);
					intent.putExtra("uid",msg.getMsgfromid());
					context.startActivity(intent);
				}
			});
			
		}
		
		// Dateline seconds are turned into milliseconds before getInterval formats the elapsed
		// time.
		holder.time.setText(StringUtils.getInterval(new Date(Long.valueOf(msg.getDateline()) * 1000)));
		// A null message is rendered as empty text instead of being passed to Html.fromHtml.
		holder.message.setText(Html.fromHtml(msg.getMessage() == null ? "" : msg.getMessage()));
		
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.userAvatar, CDFanerApplication.getImageOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
						// On a successful load the background is cleared to transparent. The
						// bitmap is then replaced by a copy with corners rounded at 2 dp,
						// converted to pixels. Cancelled, failed and started events do nothing.
						if (loadedImage != null) {
							((ImageView) arg1).setBackgroundColor(0);
							((ImageView) arg1).setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(
											loadedImage,
											DesityUtils
													.dip2px(context,
															2.0F	)));
						}

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

				});

		return convertView;

	}

	class ViewHolder {
		TextView message;
		TextView time;
		TextView username;
		CircularImageView userAvatar;
	}

}
