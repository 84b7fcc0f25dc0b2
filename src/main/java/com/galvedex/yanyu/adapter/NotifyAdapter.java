/*
 * Shows notification messages in rows of the item_notify layout, filling each row according to the
 * message type. getView reads the Message, sets a medal badge and the time, then chooses a branch
 * for the post, follower, like and empty types. Each branch sets a type icon, the sender's name,
 * the text pulled out of the HTML note by regular expressions, and the sender's uid and avatar
 * URL. Tapping the avatar opens PersonalPageActivity for that uid, and a loaded avatar is redrawn
 * with rounded corners.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.galvedex.yanyu.vo.message.Message;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class NotifyAdapter extends BaseAdapter {
	/**
	 * Set through setList and handed back as the same reference by getList; a null list gives zero
	 * rows.
	 */
	private ArrayList<Message> list;
	private Context context;

	public NotifyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	public ArrayList<Message> getList() {
		return list;
	}

	public void setList(ArrayList<Message> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notify, null);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.notifyType = (ImageView) convertView.findViewById(R.id.notify_type);
			holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Message message = getItem(position);
		
		MyVariables.VIPTYPE type = message.getMedals();
		// getMedals must return a non-null type here, since a switch on a null enum throws
		// NullPointerException.
		switch (type) {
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
		
		String userAvatarUrl = null;

		// The dateline string is seconds, so it is multiplied by 1000 into the milliseconds Date
		// takes, e.g. "1400000000" becomes 1400000000000.
		holder.time.setText(StringUtils.getInterval(new Date(Long.valueOf(message.getDateline()) * 1000)));
		// The anonymous click listener can only capture final locals, so the uid chosen in the
		// branches below is copied into this final variable afterwards.
		final String tmpUid;
		String uid = null;
		// The type is compared with equals on the literal, so a null or unknown type matches no
		// branch and leaves uid and userAvatarUrl null.
		if ("post".equals(message.getType())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_comment_light, holder.notifyType);
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
			uid = message.getAuthorid();
			holder.username.setText(message.getAuthor());
			String text = null;
			// The tests run from most to least specific: the first marker contains the second, and
			// the third contains the fourth. Checking the broader text first would send notes to a
			// pattern that captures a different span.
			if (message.getNote().contains("’ 回复了您的帖子")) {
				// (?s) lets . cross line breaks, and the group takes the quoted text just before
				// the marker. When a pattern does not match, replaceFirst returns the whole note
				// unchanged.
				text = message.getNote().replaceFirst("^(?s).*?‘(.*?)’ 回复了您的帖子.*?$", "$1");
			} else if (message.getNote().contains("回复了您的帖子")) {
				// Takes the link text of the first anchor whose href is a findpost redirect with a
				// numeric ptid.
				text = message.getNote().replaceFirst("^(?s).*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1");
			// <a href="home.php?mod=space&uid=...">...</a>回复你:‘爱情诚可贵,生命也很珍贵’ &nbsp;...
			} else if(message.getNote().contains("回复你:‘")){
				text = message.getNote().replaceFirst("^(?s)<a\\s+href=\"home\\.php\\?.*?>.*?</a>回复你:‘(.*?)’\\s+&nbsp;.*?$", "$1");
			// <a href="home.php?mod=space&uid=...">...</a>回复你:爱青蛙,保护地球保护人 &nbsp;
			} else if(message.getNote().contains("回复你")){
				text = message.getNote().replaceFirst("^(?s)<a\\s+href=\"home\\.php\\?.*?>.*?</a>回复你:(.*?)\\s+&nbsp;.*?$", "$1");
			} else if(message.getNote().trim().endsWith("</a>")){
				// A note that ends in a closing anchor yields that findpost anchor's link text.
				text = message.getNote().replaceFirst("(?s)^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1");
			} else {
				// The capture group runs up to a closing anchor if one follows, otherwise to the end.
				text = message.getNote().replaceFirst("(?s)^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)(?:</a>.*)?$", "$1");
			}
			// Html.fromHtml renders the grey label along with any markup still left in the
			// extracted text.
			holder.message.setText(Html.fromHtml("<font color='#999999'>回复你：</font>" + text));
		} else if ("follower".equals(message.getType())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.friends, holder.notifyType);
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getFromId());
			uid = message.getFromId();
			// For followers the name is not read from getAuthor but taken from the link text of
			// the home.php space anchor in the note, and the avatar uses getFromId.
			holder.username.setText(message.getNote().replaceFirst("^.*?<a.*?href=\".*?home.php\\?mod=space&uid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1"));
			holder.message.setText(Html.fromHtml("<font color='#999999'>收听了你。</font>"));
		} else if ("like".equals(message.getType())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_mylike_light, holder.notifyType);
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
			uid = message.getAuthorid();
			holder.username.setText(message.getAuthor());
			// The liked item's title is the link text of the findpost anchor in the note.
			holder.message.setText(Html.fromHtml("<font color='#999999'>赞了你的 </font>" + message.getNote().replaceFirst("^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1")));
		} else if ("".equals(message.getType())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_mes_dou_normal, holder.notifyType);
			userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
			uid = message.getAuthorid();
			holder.username.setText(message.getAuthor());
			// Messages with an empty type show only the sender and a blank text.
			holder.message.setText("");
		}
		tmpUid = uid;
		// The listener is set on every bind so that a recycled row opens the current sender's
		// page, not the one it showed before.
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event before starting the personal page with is_mine false.
				MobclickAgent.onEvent(context, "AvatarClick");
				Intent intent = new Intent(context, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", tmpUid);
				context.startActivity(intent);
			}
		});
		// Of the four callbacks only completion does anything; start, failure and cancel leave the
		// view as the loader set it.
		ImageLoader.getInstance().displayImage(userAvatarUrl, holder.userAvatar, CDFanerApplication.getImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The background is cleared and the bitmap replaced with a copy whose corner
				// radius is DesityUtils.dip2px of 2.0 for this context.
				if (loadedImage != null) {
					( (ImageView) view).setBackgroundColor(android.graphics.Color.TRANSPARENT);
					( (ImageView) view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage, DesityUtils.dip2px(context, 2.0F)));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so lookups happen only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView notifyType;
		CircularImageView userAvatar;
		TextView time;
		TextView username;
		TextView message;
		ImageView vip;
		TextView medals;
	}
}
