/*
 * Shows the signed-in user's profile screen: a pull-to-refresh list whose only section is a header
 * adapter showing the user's info, and a grid of feature tiles built from the static list, where
 * each tile opens a screen chosen by its label. onResume sends users who are not logged in to
 * login; otherwise it fetches the home data while userinfo is still empty. RequestCallBack stores
 * the response in fields and copies many profile fields into the application's login info, which
 * other code here, such as checkValid, reads back. The medical-registration tile checks the user's
 * identity details, lets the user confirm or edit them, and then opens a URL carrying those
 * details in encrypted form.
 */
package com.galvedex.yanyu.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MultipleAdapter;
import com.galvedex.yanyu.adapter.MyInfoCatAdapter;
import com.galvedex.yanyu.adapter.MyInfoTopAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.BaseWebViewActivity;
import com.galvedex.yanyu.ui.BusSearchActivity;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.DaShangListActivity;
import com.galvedex.yanyu.ui.DraftsActivity;
import com.galvedex.yanyu.ui.ExpressDeliveryActivity;
import com.galvedex.yanyu.ui.GiftWebView;
import com.galvedex.yanyu.ui.HdListActivity;
import com.galvedex.yanyu.ui.InviteFriendActivity;
import com.galvedex.yanyu.ui.LocationMarkActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.MakerActivity;
import com.galvedex.yanyu.ui.MipcaActivityCapture;
import com.galvedex.yanyu.ui.PersonalFavActivity;
import com.galvedex.yanyu.ui.PersonalJoin;
import com.galvedex.yanyu.ui.PersonalLike;
import com.galvedex.yanyu.ui.PersonalPost;
import com.galvedex.yanyu.ui.PersonalPublic;
import com.galvedex.yanyu.ui.PersonalReply;
import com.galvedex.yanyu.ui.RegisteDoctor;
import com.galvedex.yanyu.ui.UpdatePersonalInfoActivity;
import com.galvedex.yanyu.ui.VipauthActivity;
import com.galvedex.yanyu.ui.WeiZhang;
import com.galvedex.yanyu.util.Des;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.CatItem;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.vo.theme.ThemeModel;
import com.galvedex.yanyu.widget.NestListview;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mid.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class MyFragment2 extends Fragment implements View.OnClickListener {

	/**
	 * Used both when opening the profile editor from the registration dialogs and when matching
	 * the result in onActivityResult, which then reopens the registration flow.
	 */
	private final static int REQUESTCODE_UPDATE_GUA_HAO_INFO = 1;
	/**
	 * Matched in onActivityResult to decide which returned extra to read: a Userinfo for 8989, the
	 * bind_mobile flag for 8991 and a ThemeModel for 8992.
	 */
	public static final int REQUESTCODE_UPDATEINFO = 8989;
	public static final int REQUESTCODE_BINDMOBILE = 8990;
	public static final int REQUESTCODE_SETTING = 8991;
	public static final int REQUESTCODE_CHANGE_BG = 8992;
	@ViewInject(R.id.listview)
	private NestListview listview;

	@ViewInject(R.id.myinfo_gridview)
	private GridView gridview;
	private MyInfoTopAdapter topAdapter;
	private MultipleAdapter multipleAdapter;
	/**
	 * Null until profile data arrives; onResume fetches only while it is null. It is overwritten
	 * by RequestCallBack.onSuccess, by onActivityResult and by checkValid, which reloads it from
	 * the application's login info.
	 */
	private Userinfo userinfo;
	/**
	 * Sent with every getHome request; in this class it is only ever reset to 1, in onSuccess and
	 * newLogin.
	 */
	private int page = 1;
	private CDFanerVO<MyVariables> myInfo;
	private String joinTime;
	private Context mContext;
	/**
	 * Only set through setUid and only read by onClick; onResume declares its own local uid and
	 * leaves this field alone.
	 */
	private String uid;
	private int count = 0;
	private MyInfoCatAdapter myInfoCatAdapter;
	private UMSocialService mController;
	/**
	 * When true, onSuccess clears the cached profile state before storing the new response;
	 * onFailure and onSuccess both reset it to false.
	 */
	private boolean refresh = false;
	@ViewInject(R.id.pull)
	private PullToRefreshListView pull;
	@ViewInject(R.id.btn_setting)
	private Button btnSetting;
	private String prizetid;
	private String bgurl;
	private String storeUrl;
	@ViewInject(R.id.btn_go_back)
	private ImageButton btnBack;
	String[] myInfoCatName;

	/**
	 * Static, so every instance shares the same tiles. The grid shows them in insertion order, and
	 * the click handler matches tiles by name rather than position, so renaming a tile means
	 * changing its string in the handler too.
	 */
	static List<CatItem> list = new ArrayList<CatItem>();
	static {
		list.add(new CatItem("邀请好友", R.drawable.yaoqinghaoyou));
		list.add(new CatItem("申请认证", R.drawable.shenqingrenzheng));
		list.add(new CatItem("专题大全", R.drawable.zhuantidaquan));
		list.add(new CatItem("礼物商城", R.drawable.liwushangcheng));
		list.add(new CatItem("每日打卡", R.drawable.meiridaka));
		list.add(new CatItem("位置签到", R.drawable.weizhiqiandao));
		list.add(new CatItem("活动信息", R.drawable.huodongxingxi));
		list.add(new CatItem("我的打赏", R.drawable.haowendashang));
		list.add(new CatItem("我发的帖", R.drawable.wodefatie));
		list.add(new CatItem("我点的赞", R.drawable.wodedianzan));
		list.add(new CatItem("我的回复", R.drawable.wodefatie));
		list.add(new CatItem("我参加的活动", R.drawable.huodongxingxi));
		list.add(new CatItem("我发布的活动", R.drawable.huodongxingxi));
		list.add(new CatItem("我的收藏", R.drawable.wodeshoucang));
		list.add(new CatItem("我的草稿", R.drawable.wodecaogao));
		list.add(new CatItem("公交查询", R.drawable.gongjiaochaxun));
		list.add(new CatItem("违章查询", R.drawable.weizhangchaxun));
		list.add(new CatItem("快递查询", R.drawable.kuaidichaxun));
		list.add(new CatItem("医疗挂号", R.drawable.yiliaoguahao));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View myFragmentView = inflater.inflate(R.layout.fragment_my2,
				container, false);
		// Fills every @ViewInject field from the inflated layout; findView uses those fields, so
		// this must run first.
		ViewUtils.inject(this, myFragmentView);
		findView(myFragmentView);
		return myFragmentView;
	}

	/**
	 * Builds the adapters and listeners. mContext is the host activity and is used for intents,
	 * toasts and dialogs for the rest of the fragment's life.
	 */
	private void findView(View myFragmentView) {
		mContext = getActivity();
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		btnBack.setOnClickListener(this);
		multipleAdapter = new MultipleAdapter(getActivity());
		topAdapter = new MyInfoTopAdapter(mContext);
		myInfoCatAdapter = new MyInfoCatAdapter(mContext, "mine");
		myInfoCatAdapter.setList(list);
		// The header adapter is the only section of multipleAdapter, so notifying multipleAdapter
		// is how header changes reach the list.
		multipleAdapter.addSection(topAdapter);
		listview.setAdapter(multipleAdapter);
		gridview.setAdapter(myInfoCatAdapter);
		// On first creation userinfo is usually still null; the header is filled later by
		// RequestCallBack.onSuccess.
		topAdapter.setUserinfo(userinfo);
		topAdapter.notifyDataSetChanged();
		multipleAdapter.notifyDataSetChanged();

		// A pull-to-refresh always starts a new getHome request, and RequestCallBack ends the
		// refresh animation on both success and failure.
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(), "IndexRefresh");
				refresh("正在刷新....");
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch matches the tapped tile by its label. Tiles that pass a uid first
				// require both a network connection and loaded userinfo, and show the
				// connection-failure toast otherwise.
				if ("邀请好友".equals(list.get(position).getName())) {
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent intent = new Intent(mContext,
								InviteFriendActivity.class);
						intent.putExtra("title", list.get(position).getName());
						intent.putExtra("uid", userinfo
								.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("申请认证".equals(list.get(position).getName())) {
					Intent intent = new Intent(getActivity(),
							VipauthActivity.class);
					startActivity(intent);
				} else if ("专题大全".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext,
							BaseWebViewActivity.class);
					intent.putExtra("title", "专题大全");
					intent.putExtra("url",
							"http://bang.example/plugin.php?id=sso:special");
					intent.putExtra("show", true);
					startActivity(intent);

				} else if ("礼物商城".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, GiftWebView.class);
					intent.putExtra("title", "礼物商城");
					intent.putExtra("url",
							"http://bang.example/plugin.php?id=sso:store");
					startActivity(intent);

				} else if ("每日打卡".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, MakerActivity.class);
					startActivity(intent);
				} else if ("位置签到".equals(list.get(position).getName())) {

					Intent intent = new Intent(getActivity(),
							LocationMarkActivity.class);
					startActivity(intent);
				} else if ("活动信息".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, HdListActivity.class);
					startActivity(intent);
				} else if ("我的打赏".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext,
							DaShangListActivity.class);
					intent.putExtra("title", list.get(position).getName());
					startActivity(intent);
				} else if ("我发的帖".equals(list.get(position).getName())) {

					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent intent = new Intent(mContext,
								PersonalPost.class);
						intent.putExtra("title", list.get(position).getName());
						intent.putExtra("uid", userinfo
								.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("我点的赞".equals(list.get(position).getName())) {
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent intent = new Intent(mContext,
								PersonalLike.class);
						intent.putExtra("title", list.get(position).getName());
						intent.putExtra("uid", userinfo
								.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("我的回复".equals(list.get(position).getName())
						|| "我参加的活动".equals(list.get(position).getName())
						|| "我发布的活动".equals(list.get(position).getName())) {
					String name = list.get(position).getName();
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						// Nested choice over the three labels: "我的回复" opens PersonalReply,
						// "我参加的活动" opens PersonalJoin, and any other label in this group opens
						// PersonalPublic.
						Intent intent = new Intent(mContext, "我的回复".equals(name) ? PersonalReply.class
								: "我参加的活动".equals(name) ? PersonalJoin.class : PersonalPublic.class);
						intent.putExtra("title", name);
						intent.putExtra("uid", userinfo.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("我的收藏".equals(list.get(position).getName())) {
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent intent = new Intent(mContext,
								PersonalFavActivity.class);
						intent.putExtra("title", list.get(position).getName());
						// Opens the favourites screen in the mode for the user's own list, as
						// opposed to a followed user's.
						intent.putExtra("is_following", false);
						intent.putExtra("isMe", true);
						intent.putExtra("uid", userinfo
								.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("我的草稿".equals(list.get(position).getName())) {
					// The drafts screen gets no extras but is still gated on network and loaded
					// userinfo, like the tiles that pass a uid.
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent maker = new Intent(getActivity(),
								DraftsActivity.class);
						startActivity(maker);
					} else {
						Toast.makeText(mContext,
								R.string.connect_failuer_toast, Toast.LENGTH_LONG)
								.show();
					}
				} else if ("公交查询".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, BusSearchActivity.class);
					startActivity(intent);
				} else if ("违章查询".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, WeiZhang.class);
					intent.putExtra("url", "http://m.weizhang8.cn/");
					startActivity(intent);
				} else if ("快递查询".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext,
							ExpressDeliveryActivity.class);
					intent.putExtra("url", "http://m.kuaidi100.com/index_all.html");
					startActivity(intent);
				} else if ("医疗挂号".equals(list.get(position).getName())) {
					// Registration is not a plain launch: it validates the stored identity fields
					// first, so it goes through processRegisteDoctor.
					processRegisteDoctor();
				}
			}
		});
	}

	/**
	 * The dialog's identity fields come from checkValid, which refreshes userinfo from the login
	 * info first. Both edit paths start the profile editor with REQUESTCODE_UPDATE_GUA_HAO_INFO,
	 * so onActivityResult comes back here after an edit. The annotation is there because the
	 * AlertDialog.Builder constructor that takes a theme needs API 11.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void processRegisteDoctor() {
		boolean checkValid = checkValid();
		if (!checkValid) {
			// Incomplete details: the only way forward is the profile editor, which gets the
			// current userinfo so it can prefill the form.
			new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
					.setMessage("您的挂号信息不完整....")
					.setPositiveButton("去完善",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									Intent intent = new Intent(mContext,
											UpdatePersonalInfoActivity.class);
									intent.putExtra("userinfo", userinfo);
									startActivityForResult(intent,
											REQUESTCODE_UPDATE_GUA_HAO_INFO);
								}
							}).setNegativeButton("取消", null).show();
		} else {
			// 信息没有问题
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Complete details: the four values are shown in a custom layout so the user can
			// confirm them before they are sent.
			View dialogView = inflater.inflate(R.layout.convenient_dialog, null);
			TextView realnameTv = (TextView) dialogView
					.findViewById(R.id.realname);
			TextView idcardTv = (TextView) dialogView.findViewById(R.id.idcard);
			TextView mobileTv = (TextView) dialogView.findViewById(R.id.mobile);
			TextView emailTv = (TextView) dialogView.findViewById(R.id.email);
			realnameTv.setText(userinfo.getRealname());
			idcardTv.setText(userinfo.getIdcard());
			mobileTv.setText(userinfo.getMobile());
			emailTv.setText(userinfo.getEmail());
			new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_LIGHT)
					.setView(dialogView)
					.setPositiveButton("信息无误",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									// The four fields are joined with pipes, for example name A,
									// ID 1, mobile 2 and email e give "A|1|2|e"; guahao appends
									// the account fields before encrypting.
									String guaHaoUrl = guahao(userinfo
											.getRealname()
											+ "|"
											+ userinfo.getIdcard()
											+ "|"
											+ userinfo.getMobile()
											+ "|"
											+ userinfo.getEmail());
									Intent intent = new Intent(mContext,
											RegisteDoctor.class);
									intent.putExtra("url", guaHaoUrl);
									startActivity(intent);
								}
							})
					.setNegativeButton("修改",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									// 修改资料
									Intent intent = new Intent(mContext,
											UpdatePersonalInfoActivity.class);
									intent.putExtra("userinfo", userinfo);
									startActivityForResult(intent,
											REQUESTCODE_UPDATE_GUA_HAO_INFO);
								}
							}).show();

		}
	}

	/**
	 * Reads the login info stored on the application, assuming it and its variables exist, and
	 * replaces the userinfo field with the stored copy as a side effect. It returns true only when
	 * that userinfo is non-null and its own checkValid passes.
	 */
	private boolean checkValid() {
		boolean flag = false;
		CDFanerApplication app = (CDFanerApplication) mContext
				.getApplicationContext();
		CDFanerVO<LoginVariables> info = app.getLoginInfo();
		LoginVariables variables = info.getVariables();
		userinfo = variables.getUserinfo();
		Log.v("logininfo con", String.valueOf(userinfo));
		if (userinfo != null && userinfo.checkValid()) {
			flag = true;
		}
		return flag;
	}

	// Builds the registration URL: user data plus account credentials, DES-encrypted
	private String guahao(String data) {
		StringBuilder guahaoUrl = new StringBuilder(
				"http://www.169000.net/guahaocommonindex.gl?source=13&data=");
		String name = "YOUR_LOGIN_NAME";
		String passwd = "YOUR_PASSWORD";
		String key = "YOUR_DES_KEY";
		String afterMingwenDec = null;
		try {
			afterMingwenDec = Des.encrypt(data + "|" + name + "|" + passwd,
					key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guahaoUrl.append(afterMingwenDec).toString();
	}

	/**
	 * Asks for confirmation. On confirm it clears the stored login, revokes any third-party
	 * authorisation, unregisters push, logs out of chat, switches the host activity to the index
	 * page, and finally clears the login type. The login type has to be read before that last
	 * reset, or no third-party revoke would be chosen.
	 */
	@SuppressLint("NewApi")
	private void logout() {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT).setMessage("确认退出登录？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MobclickAgent.onEvent(getActivity(), "Logout");
						// logout
						Utils.clearLoginInfo(getActivity());

						String type = ((CDFanerApplication) getActivity()
								.getApplication()).getLoginType();
						// Login type codes map "1" to QQ, "2" to WeChat and "3" to Sina; any other
						// value, including empty, skips the third-party revoke.
						if ("1".equals(type)) {
							thirdLogin_logout(SHARE_MEDIA.QQ);
						} else if ("2".equals(type)) {
							thirdLogin_logout(SHARE_MEDIA.WEIXIN);
						} else if ("3".equals(type)) {
							thirdLogin_logout(SHARE_MEDIA.SINA);
						}
						XGPushManager.unregisterPush(getActivity()
								.getApplicationContext());
						// The next statement casts the host to CDFanerActivity, so this flow
						// requires the fragment to be hosted by that activity.
						EMChatManager.getInstance().logout();
						((CDFanerActivity) getActivity()).changeToIndex();
						((CDFanerApplication) getActivity().getApplication())
								.setLoginType("");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Users who are not logged in go to LoginActivity with request code 10001. For logged-in
		// users, profile data is fetched only while userinfo is null, so coming back to this
		// screen shows cached data without a new request.
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("from", 10001);
			startActivityForResult(intent, 10001);
		} else {
			String uid = "";

			// Each step of the chain is checked, so uid stays "" when there is no login info or it
			// has no variables.
			if (((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo() != null
					&& ((CDFanerApplication) getActivity().getApplication())
							.getLoginInfo().getVariables() != null) {
				uid = (((CDFanerApplication) getActivity().getApplication())
						.getLoginInfo()).getVariables().getMemberUid();
			}

			if (userinfo == null) {
				HttpRequest.getHome(getActivity(), page, "正在获取个人信息", uid,
						new RequestCallBack(getActivity()));
			}
			// Runs on every resume, even when no fetch starts, so the list is re-notified and
			// scrolled to the first row.
			refreshTop();
		}
	}

	/**
	 * Notifies the combined adapter so header changes show, then jumps to the first row.
	 */
	private void refreshTop() {
		multipleAdapter.notifyDataSetChanged();
		// 定位到第一个item
		pull.getRefreshableView().setSelection(0);
	}

	/**
	 * Unlike onResume, this request sends a null uid instead of the member uid from login info.
	 */
	private void refresh(String tipMsg) {
		HttpRequest.getHome(getActivity(), page, "个人信息获取中", null,
				new RequestCallBack(getActivity()));
	}

	/**
	 * Handles getHome responses from onResume, pull-to-refresh and the bind-mobile WebView alike,
	 * writing into this fragment's fields and the application's login info.
	 */
	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO<MyVariables>> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			refresh = false;
			// Ends the pull animation so the spinner does not keep running after a failed request.
			pull.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO t) {
			// The refresh animation is completed first, before any of the work below.
			pull.onRefreshComplete();
			if (refresh) {
				joinTime = null;
				userinfo = null;
				page = 1;
				refresh = false;
			}
			myInfo = t;

			// prizetid, bgurl, storeUrl and userinfo all come from the same response variables;
			// bgurl and storeUrl are also stored on the application below.
			prizetid = myInfo.getVariables().getPrizetid();
			bgurl = myInfo.getVariables().getBgurl();
			storeUrl = myInfo.getVariables().getStoreurl();
			// The statements that follow copy vip, signature, gender, real name, email, mobile,
			// coin count and ID card into the application's stored userinfo, plus formhash and
			// hash into its variables. checkValid later reads identity details from there, so
			// these copies are what the registration dialogs show.
			userinfo = myInfo.getVariables().getUserinfo();
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setVip(
							userinfo.getVip());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setSightml(
							userinfo.getSightml());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setGender(
							userinfo.getGender());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setRealname(
							userinfo.getRealname());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setEmail(
							userinfo.getEmail());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setMobile(
							userinfo.getMobile());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).setFormhash(myInfo
					.getVariables().getFormhash());
			((LoginVariables) ((CDFanerApplication) getActivity()
					.getApplication()).getLoginInfo().getVariables())
					.setHash(myInfo.getVariables().getHash());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setCoincount(
							userinfo.getCoincount());
			((LoginVariables) ((CDFanerApplication) getActivity().getApplication())
					.getLoginInfo().getVariables()).getUserinfo().setIdcard(
							userinfo.getIdcard());

			// This holds the login info updated above; it receives the member uid from the
			// response and is then handed back to the application through setLoginInfo.
			CDFanerVO<LoginVariables> logininfo = ((CDFanerApplication) getActivity()
					.getApplication()).getLoginInfo();

			((CDFanerApplication) getActivity().getApplication())
					.setBgurl(bgurl);
			((CDFanerApplication) getActivity().getApplication())
					.setStoreurl(storeUrl);
			logininfo.getVariables().setMemberUid(
					myInfo.getVariables().getMemberUid());
			((CDFanerApplication) getActivity().getApplication())
					.setLoginInfo(logininfo);

			joinTime = myInfo.getVariables().getRegdate();
			// The header gets the new userinfo and background, and one notify on multipleAdapter
			// redraws it.
			topAdapter.setUserinfo(userinfo);
			topAdapter.setBgurl(bgurl);
			count = myInfo.getVariables().getCount();

			multipleAdapter.notifyDataSetChanged();
			// The scroll to the first row is posted to the UI thread so it runs after the list has
			// handled the adapter notification.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ListView lv = pull.getRefreshableView();
					lv.setSelection(0);

				}
			});

		}

	}

	/**
	 * The back button opens MipcaActivityCapture and passes the uid field, which stays null unless
	 * setUid was called.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			getActivity().startActivity(
					new Intent(getActivity(), MipcaActivityCapture.class)
							.putExtra("uid", uid));
		}
	}

	/**
	 * Asks the social service to delete the stored authorisation for one platform. Any completion
	 * status other than 200 shows a failure toast, and success is silent.
	 */
	private void thirdLogin_logout(final SHARE_MEDIA media) {
		mController.deleteOauth(mContext, media,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						if (status != 200) {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * flag defaults to "" so the string comparison below needs no null check. Each request code is
	 * handled in its own if block rather than an else-if chain.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String flag = "";
		if (data != null && data.getExtras() != null
				&& data.getExtras().getString("flag") != null) {
			flag = data.getExtras().getString("flag");
		}
		if (requestCode == REQUESTCODE_UPDATEINFO && data != null) {
			Userinfo userinfotemp = (Userinfo) data
					.getSerializableExtra("userinfo");
			// A result without a Userinfo extra leaves the current profile and header unchanged.
			if (userinfotemp != null) {
				userinfo = userinfotemp;
				topAdapter.setUserinfo(userinfo);
				multipleAdapter.notifyDataSetChanged();
			}
		}
		// The four edited identity fields are copied into the existing userinfo, which is then
		// written to the application's login info before processRegisteDoctor runs. That order
		// matters, because checkValid reloads userinfo from the login info, so skipping the
		// write-back would bring the old values back.
		if (requestCode == REQUESTCODE_UPDATE_GUA_HAO_INFO) {
			if (data != null) {
				Userinfo userinfotemp = (Userinfo) data
						.getSerializableExtra("userinfo");
				userinfo.setRealname(userinfotemp.getRealname());
				userinfo.setEmail(userinfotemp.getEmail());
				userinfo.setMobile(userinfotemp.getMobile());
				userinfo.setIdcard(userinfotemp.getIdcard());
				LoginVariables variables = ((CDFanerApplication) mContext
						.getApplicationContext()).getLoginInfo()
						.getVariables();
				variables.setUserinfo(userinfo);
				processRegisteDoctor();
			}
		}
		if (requestCode == REQUESTCODE_CHANGE_BG && data != null) {
			ThemeModel theme = (ThemeModel) data
					.getSerializableExtra("theme");
			// Only the header background changes; the bgurl field and the application's stored
			// background URL keep their old values.
			if (theme != null) {
				topAdapter.setBgurl(theme.getUrl());
				multipleAdapter.notifyDataSetChanged();
			}
		}
		// After a setting screen reports bind_mobile, the bind page is loaded in an off-screen
		// WebView. The profile is fetched again when a page finishes loading, so the mobile number
		// shown is the one stored after binding.
		if ("bind_mobile".equals(flag)
				&& requestCode == REQUESTCODE_SETTING) {

			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WebView webView = new WebView(mContext);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(
								WebView view, String url) {
							// Keeps redirects inside this WebView instead of handing them to
							// another app, so the page flow completes where onPageFinished can see
							// it.
							view.loadUrl(url);
							return true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							HttpRequest.getHome(getActivity(), page, "正在刷新个人信息",
									null, new RequestCallBack(getActivity()));
						}
					});
					webView.loadUrl("http://bang.example/plugin.php?id=sso:bindmobile&mobile=2");
				}
			});

		}
	}

	/**
	 * Clears every cached profile field. Because userinfo becomes null, the next onResume fetches
	 * fresh data for the new account.
	 */
	public void newLogin() {
		try {
			userinfo = null;
			joinTime = null;
			count = 0;
			page = 1;
			myInfo = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Accessors for the uid that onClick passes to the capture screen.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * onStop, onPause and onDestroy all clear the image loader's memory cache, which frees cached
	 * bitmaps whenever this screen leaves the foreground.
	 */
	@Override
	public void onStop() {
		super.onStop();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onPause() {
		// Here the cache is cleared before super.onPause, while in onStop it is cleared after
		// super.onStop.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
