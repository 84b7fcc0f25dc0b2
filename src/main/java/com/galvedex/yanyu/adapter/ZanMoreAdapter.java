/*
 * Lists every user who liked a post, each with an avatar, a username and a follow button. The
 * button's image follows the followmutual code: "0" means followed, "1" means mutual, and "2"
 * means not followed and tappable. Tapping the avatar logs an analytics event and opens
 * PersonalPageActivity, with is_mine found by comparing against the logged-in uid. Tapping follow
 * as a guest opens LoginActivity; otherwise it sends addFollow with the session formhash. On
 * success the model is set to "0", so the new state survives row reuse.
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
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 点赞更多列表
 */
public class ZanMoreAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setList is called; getCount treats null as empty.
	 */
	private List<UserModel> list;

	public ZanMoreAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<UserModel> list) {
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

		// Item ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zan_more_listview, null);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.btnFollow = (TextView) convertView.findViewById(R.id.btn_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserModel person = list.get(position);
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, person.getUid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar);
		holder.btnFollow.setOnTouchListener(Utils.TouchDark);
		holder.name.setText(person.getUsername());
		// Followed ("0") and mutual ("1") users get a static image and are made non-clickable;
		// setOnClickListener in the "2" branch makes the view clickable again.
		if ("0".equals(person.getFollowmutual())) {
			holder.btnFollow.setBackgroundResource(R.drawable.focused1);
			holder.btnFollow.setClickable(false);
		} else if ("1".equals(person.getFollowmutual())) {
			holder.btnFollow.setBackgroundResource(R.drawable.mutual1);
			holder.btnFollow.setClickable(false);
		} else if ("2".equals(person.getFollowmutual())) {
			holder.btnFollow.setBackgroundResource(R.drawable.focus1);
			holder.btnFollow.setOnClickListener(new FocusClickListener(holder.btnFollow, person));
		}
		holder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				Intent intent = new Intent(mContext,PersonalPageActivity.class);
				// uid stays null for guests, which makes is_mine false for every user.
				String uid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerApplication cdfaner = (CDFanerApplication) mContext.getApplicationContext();
					CDFanerVO<LoginVariables> loginInfo = cdfaner.getLoginInfo();
					if (loginInfo!=null && loginInfo.getVariables()!=null) {
						uid = loginInfo.getVariables().getMemberUid();
					}
				}
				intent.putExtra("is_mine", person.getUid().equals(uid));
				intent.putExtra("uid", person.getUid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 关注点赞中的人
	 */
	private class FocusClickListener implements OnClickListener {

		/**
		 * The button and user of the row as bound when this listener was created.
		 */
		private TextView focushim;
		private UserModel person;

		public FocusClickListener(TextView focushim, UserModel person) {
			this.focushim = focushim;
			this.person = person;

		}

		@Override
		public void onClick(android.view.View v) {

			// Guests are sent to LoginActivity instead of following.
			if (CDFanerApplication.isLogin()) {
				CDFanerApplication cdfaner = (CDFanerApplication) mContext.getApplicationContext();
				CDFanerVO<LoginVariables> loginInfo = cdfaner.getLoginInfo();
				// loginInfo and its variables are used without null checks here, so isLogin()
				// being true must imply that both exist.
				LoginVariables variables = loginInfo.getVariables();
				String formhash = variables.getFormhash();
				// Follow state is read from the model at click time, and the model is marked
				// as followed on success, so a second click does not send another request.
				if ("2".equals(person.getFollowmutual())) {
					// The target's uid and the session formhash go into the follow request.
					HttpRequest.addFollow(mContext, formhash, person.getUid(), "",
							new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

								@Override
								public void onSuccess(CDFanerVO cdfaner) {
									// The button switches to the followed image only when the
									// response carries a message, but the model is updated either
									// way.
									if (cdfaner.getMessage() != null) {
										focushim.setBackgroundResource(R.drawable.focused);
										focushim.setClickable(false);
									}
									// Setting "0" makes later binds of this user show the followed
									// state and keeps the "2" check above from sending again.
									person.setFollowmutual("0");
									Utils.showToast(mContext, "关注成功");
								}

							});
				}

			} else {

				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Caches one row's views in its tag; inside ZanMoreAdapter this inner class shadows the
	 * package-level ViewHolder.
	 */
	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		TextView btnFollow;
	}
}
