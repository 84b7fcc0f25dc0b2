/*
 * Shows one user's profile as the single row of a list and wires the row's buttons to other
 * screens and to follow actions. The profile shows the avatar, name, VIP badge, introduction,
 * follower counts and registration date. The caller sets the profile with setUserinfo, and sets
 * formhash before any follow is added, since FollowAction sends that value with the add request.
 * When the server confirms a follow or unfollow, the shared Userinfo is changed in place. Then
 * Callback fires, this adapter refreshes and ListRedraw is asked to redraw. The avatar, write and
 * follower-list buttons cast the context to Activity, so it must be one.
 */
package com.galvedex.yanyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.ChatActivity;
import com.galvedex.yanyu.ui.PersonalFavActivity;
import com.galvedex.yanyu.ui.PersonalFollowActivity;
import com.galvedex.yanyu.ui.PicActivity;
import com.galvedex.yanyu.ui.WriteMotionActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables.VIPTYPE;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class TaInfoTopAdapter extends BaseAdapter {

	/**
	 * The only profile shown. Null makes the adapter report no rows, and FollowAction's response
	 * handlers change its follow flag and follower count in place.
	 */
	private Userinfo userinfo;
	private Context context;
	/**
	 * Sent only with the add-follow request; delFollow does not use it.
	 */
	private String formhash;
	/**
	 * A single instance per adapter; as an inner class it reads this adapter's context, userinfo,
	 * formhash and listeners at the time each request is made.
	 */
	private FollowAction followAction=new FollowAction();

	public TaInfoTopAdapter(Context context){
		super();
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// The adapter holds at most one row: 1 once a profile is set, 0 while it is null.
		return userinfo==null?0:1;
	}

	@Override
	public Userinfo getItem(int position) {
		// The position is ignored because there is only ever one item.
		return userinfo;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled this makes the row not selectable as a list item, while its
		// child views still receive their own clicks.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		try {
			
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the layout root's own layout params are not
				// applied by the inflater.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ta_info_top, null);
				holder.userAvatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
				holder.btnAddFollow = (RelativeLayout) convertView.findViewById(R.id.btn_add_follow);
				holder.btnSendMsg = (RelativeLayout) convertView.findViewById(R.id.btn_send_msg);
				holder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
				holder.iconFollow = (ImageView) convertView.findViewById(R.id.icon_add_follow);
				
				holder.gender=(ImageView) convertView.findViewById(R.id.gender);
				holder.username=(TextView) convertView.findViewById(R.id.username);
				holder.btnWriteMotion=(LinearLayout) convertView.findViewById(R.id.btn_write_motion);
				holder.like_her=(TextView) convertView.findViewById(R.id.like_her);
				holder.her_like=(TextView) convertView.findViewById(R.id.her_like);
				holder.favcount=(TextView) convertView.findViewById(R.id.favcount);
				holder.coincount=(TextView) convertView.findViewById(R.id.coincount);
				holder.btnfav=(LinearLayout) convertView.findViewById(R.id.btn_fav);
				holder.btnModifyUserInfo=(RelativeLayout) convertView.findViewById(R.id.modify_userinfo);
				holder.like_her_line=(RelativeLayout) convertView.findViewById(R.id.like_her_line);
				holder.her_like_line=(RelativeLayout) convertView.findViewById(R.id.her_like_line);
				holder.line=(LinearLayout) convertView.findViewById(R.id.line);
				holder.regdate=(TextView) convertView.findViewById(R.id.regdate);
				holder.vip=(ImageView) convertView.findViewById(R.id.vip);
				holder.sig=(TextView)convertView.findViewById(R.id.sig);
				holder.medals=(TextView) convertView.findViewById(R.id.medals);
				// The holder is stored on the view so a recycled convertView skips the
				// findViewById lookups above.
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Without a profile the row is returned unfilled at a fixed height of 220 dp,
			// converted to pixels for the screen density.
			if (userinfo == null) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DesityUtils.dip2px(context, 220)));
				return convertView;
			}
		
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while inflating is only logged, and execution continues to the
			// binding code below.
			Log.e("--MyInfoTopAdapter---", "----OutOfMemoryError error occured-----");
			e.printStackTrace();
		}
		
		// Tapping the avatar opens PicActivity with a ContentItem whose URL asks the avatar
		// endpoint for this uid at size=big, with the remote flag set.
		holder.userAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentItem item=new ContentItem();
				item.setUrl("http://avatars.example//uc_server/avatar.php?uid="+userinfo.getUid()+"&size=big");
				Intent i=new Intent(context,PicActivity.class);
				i.putExtra("item", item);
				i.putExtra("remote", true);
				((Activity) context).startActivity(i);
			}
		});
		// HttpAPI.getUserAvatar is called for the middle, small and big sizes of this uid before
		// the middle-size image is loaded into the avatar view.
		HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, userinfo.getUid());
		HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, userinfo.getUid());
		HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
		ImageLoader.getInstance().displayImage("http://avatars.example//uc_server/avatar.php?uid="+userinfo.getUid()+"&size=middle", holder.userAvatar, null, null);
		holder.username.setText(userinfo.getUsername());
		Log.v("getvip","pp "+userinfo.getVip());
		// A null VIP value is treated as NOVIP. Only OFFICIAL, COMPANY and PERSONAL show a badge,
		// using VIPTYPE.getDrawableId. Any other value hides the badge with INVISIBLE, so its
		// space in the layout stays reserved.
		VIPTYPE type=userinfo.getVip()==null?VIPTYPE.NOVIP:userinfo.getVip();
		switch(type){
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				holder.vip.setImageResource(VIPTYPE.getDrawableId(type));
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
		}
		// A null or empty sightml shows the placeholder introduction text; otherwise the real
		// sightml is displayed.
		holder.sig.setText("个人介绍："+(TextUtils.isEmpty(userinfo.getSightml())?"这家伙很懒，没留下只言片语":userinfo.getSightml()));
		
		// The follower and following values are appended after fixed labels, so whatever string
		// the profile holds is shown as is.
		holder.like_her.setText("喜欢Ta "+userinfo.getFollower());
		holder.her_like.setText("Ta喜欢 "+userinfo.getFollowing());
		holder.favcount.setText(userinfo.getFavcount());
		holder.coincount.setText("私房钱 "+userinfo.getCoincount());
		holder.regdate.setText(userinfo.getRegdate());
		
		String gender="";
		if("0".equals(gender)){
			holder.gender.setImageResource(R.drawable.other_gender);
		}else if("1".equals(gender)){
			holder.gender.setImageResource(R.drawable.male);
		}else if("2".equals(gender)){
			holder.gender.setImageResource(R.drawable.female);
		}
		// Opens WriteMotionActivity with the current introduction so it can be edited. It uses the
		// same request code 8989 as the two follower-list buttons.
		holder.btnWriteMotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, WriteMotionActivity.class);
				intent.putExtra("sightml",userinfo.getSightml());
				((Activity) context).startActivityForResult(intent,8989);
			}
		});
		holder.btnModifyUserInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// Opens the follower list with is_following false. her_like_line passes true instead, and
		// both pass the uid and the whole Userinfo.
		holder.like_her_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalFollowActivity.class);
				intent.putExtra("title", "喜欢Ta");
				intent.putExtra("is_following", false);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				intent.putExtra("userinfo", userinfo);
				((Activity) context).startActivityForResult(intent, 8989);
			}
		});
		
		holder.her_like_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalFollowActivity.class);
				intent.putExtra("title", "Ta喜欢");
				intent.putExtra("is_following", true);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				intent.putExtra("userinfo", userinfo);
				
				((Activity) context).startActivityForResult(intent, 8989);
			}
		});
		
		// Starts the favourites screen through the plain Context rather than casting it to
		// Activity, so this click works with any Context.
		holder.btnfav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PersonalFavActivity.class);
				intent.putExtra("title", "Ta的收藏");
				intent.putExtra("is_following", false);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				context.startActivity(intent);
			}
		});
		
		// Records an analytics event, then opens ChatActivity. The chat username is "dahe_"
		// followed by the uid, and the nickname is the display name.
		holder.btnSendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "SendPMFromMe");
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("username", "dahe_"+userinfo.getUid());
				intent.putExtra("nickname", userinfo.getUsername());
				context.startActivity(intent);
			}
		});
		// The follow state is a string. "0" shows the add button, "1" the followed button, and "2"
		// the mutual button. Any other value, including null, is handled like "0". Each branch
		// sets a new listener, so a recycled row never keeps the listener from an earlier state.
		if ("0".equals(userinfo.getIsFollow())) {
			holder.iconFollow.setImageResource(R.drawable.icon_add_follow);
			holder.tvFollow.setText("收听");
			holder.btnAddFollow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					followAction.addFollow(userinfo.getUid());
				}
			});
		} else if ("1".equals(userinfo.getIsFollow())) {
			holder.iconFollow.setImageResource(R.drawable.icon_followed);
			holder.tvFollow.setText("已收听");
			holder.btnAddFollow.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// A toast is shown first, then a confirmation dialog; only its positive button
					// calls delFollow, and the negative button just dismisses.
					Utils.showToast(context, "已收听");
					// The two-argument AlertDialog.Builder constructor with a theme needs API
					// level 11, which is why the NewApi lint check is suppressed on this method.
					AlertDialog.Builder adb = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
					adb.setMessage("确定取消收听？");
					
					adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							followAction.delFollow(userinfo.getUid());
							dialog.dismiss();
						}
					});
					adb.create().show();
				}
			});
		} else if ("2".equals(userinfo.getIsFollow())) {
			holder.iconFollow.setImageResource(R.drawable.icon_follow_two);
			holder.tvFollow.setText("相互收听");
			holder.btnAddFollow.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Same confirmation flow as the followed state, but without the toast before
					// the dialog.
					AlertDialog.Builder adb = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
					adb.setMessage("确定取消收听？");
					adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							followAction.delFollow(userinfo.getUid());
							dialog.dismiss();
						}
					});
					adb.create().show();
				}
			});
		} else {
			holder.iconFollow.setImageResource(R.drawable.icon_add_follow);
			holder.tvFollow.setText("收听");
			holder.btnAddFollow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					followAction.addFollow(userinfo.getUid());
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the row's child views found at inflation time, reused through the view tag.
	 */
	class ViewHolder {
		TextView motion;
		CircleImageView userAvatar;
		TextView username;
		RelativeLayout btnAddFollow;
		RelativeLayout btnSendMsg;
		TextView tvFollow;
		ImageView iconFollow;
		LinearLayout btnWriteMotion;
		TextView like_her,her_like;
		TextView favcount,coincount;
		LinearLayout btnfav;
		RelativeLayout btnModifyUserInfo;
		ImageView gender;
		RelativeLayout like_her_line,her_like_line;
		LinearLayout line;
		TextView regdate;
		ImageView vip;
		TextView sig,medals;
	}

	/** 收听与取消收听操作 */
	class FollowAction {

		/**
		 * Records the analytics event, then sends the add request with the formhash and a progress
		 * message. The result is handled in the callback below on success.
		 */
		public void addFollow(String uid) {
			MobclickAgent.onEvent(context, "FollowFromMe");
			HttpRequest.addFollow(context,formhash, uid, "正在添加收听...", new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(context) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							// A response with no message object is shown as the generic add-follow
							// failure.
							if (cdfaner.getMessage() == null) {
								Utils.showToast(context, R.string.add_follow_failure);
							} else if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_add_succeed")) {
								Utils.showToast(context, cdfaner.getMessage().getMessagestr());
								// Only the exact messageval "follow_add_succeed" counts as
								// success; the state becomes "1", so the button shows followed on
								// the next bind.
								userinfo.setIsFollow("1");
								
								// The follower count is stored as a string. It is parsed,
								// incremented and written back, so "12" becomes "13". A value that
								// is not a decimal integer throws NumberFormatException here.
								userinfo.setFollower(String.valueOf(Integer.valueOf(userinfo.getFollower())+1));
								// The external callback runs before this adapter refreshes and
								// before ListRedraw; both listeners are optional and skipped when
								// null.
								if(callback!=null){
									callback.onCallback();
								}
								// Makes the list call getView again, which rebinds the button
								// icon, text and listener for the new follow state.
								notifyDataSetChanged();
								
								if(listRedraw!=null)
									listRedraw.redraw();
							} else {
								// On any other server answer the server's message is shown when
								// present, otherwise the generic failure string.
								if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
									Utils.showToast(context, R.string.add_follow_failure);
								} else {
									Utils.showToast(context, cdfaner.getMessage().getMessagestr());
								}
							}
						}
					});
		}

		/**
		 * Unlike addFollow, this sends no formhash and records no analytics event.
		 */
		public void delFollow(String uid) {
			HttpRequest.delFollow(context, uid, "正在取消收听...", new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(context) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							if (cdfaner.getMessage() == null) {
								Utils.showToast(context, R.string.del_follow_failure);
							} else if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_cancel_succeed")) {
								Log.v("userinfo",userinfo.getIsFollow());
								Utils.showToast(context, cdfaner.getMessage().getMessagestr());
								// Success sets the state to "0" whether it was "1" or "2", so a
								// mutual follow also shows the plain add button afterwards.
								userinfo.setIsFollow("0");
								Log.v("userinfo",userinfo.getIsFollow());
								
								// Decrements the stored follower string the same way addFollow
								// increments it, for example "13" becomes "12".
								userinfo.setFollower(String.valueOf(Integer.valueOf(userinfo.getFollower())-1));
								Log.v("userinfo","new id"+userinfo.hashCode());
								if(callback!=null){
									callback.onCallback();
								}
								notifyDataSetChanged();
								Log.v("userinfo",userinfo.toString());
								if(listRedraw!=null)
									listRedraw.redraw();	
								
							} else {
								if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
									Utils.showToast(context, R.string.del_follow_failure);
								} else {
									Utils.showToast(context, cdfaner.getMessage().getMessagestr());
								}
							}
						}
					});
		}
	}

	public ListRedraw getListRedraw() {
		return listRedraw;
	}

	public void setListRedraw(ListRedraw listRedraw) {
		this.listRedraw = listRedraw;
	}

	/**
	 * Optional listener that FollowAction calls after a confirmed follow change; null means no
	 * redraw request is made.
	 */
	private ListRedraw listRedraw=null;

	/**
	 * Implemented by the owner to redraw whatever depends on the follow state beyond this adapter.
	 */
	public static interface ListRedraw{
		public void redraw();
	}
	
	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Optional listener that FollowAction calls after a confirmed follow change and before
	 * notifyDataSetChanged; null skips it.
	 */
	private Callback callback;
	
	public static interface Callback{
		public void onCallback();
	}

	public String getFormhash() {
		return formhash;
	}

	/**
	 * Must be set before addFollow runs, because FollowAction reads this field when it builds the
	 * request.
	 */
	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	/**
	 * Does not notify the list itself; call notifyDataSetChanged afterwards so the row appears or
	 * refreshes.
	 */
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

}
