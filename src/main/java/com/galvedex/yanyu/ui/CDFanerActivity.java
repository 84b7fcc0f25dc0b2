/*
 * Hosts the app's main screen: a bottom tab bar switches among five fragments in one container by
 * hiding all of them and then showing or adding the chosen one, and the tabs that need a login go
 * through a login activity and return through onActivityResult. onCreate also starts background
 * work: location updates saved to shared preferences, a one-second timer that polls the user's
 * notice counters and posts to downHandler to refresh the unread badge, an ad prefetch, and a
 * forced-update check that can download an APK, verify it and install it. Chat SDK connection,
 * message and group listeners feed notifications and the same badge. Extras and deep-link data on
 * incoming intents are turned into launches of detail, chat or notice-list screens, both in
 * onCreate and in onNewIntent. A static instance and a touch-listener list let other classes reach
 * this activity.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.BoardAdapter;
import com.galvedex.yanyu.fragment.MyFragment2;
import com.galvedex.yanyu.fragment.NotifyFragment;
import com.galvedex.yanyu.fragment.SearchIndexFragment;
import com.galvedex.yanyu.fragment.SquareFragment;
import com.galvedex.yanyu.fragment.sub.SquareHdFragment;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.MD5;
import com.galvedex.yanyu.util.SharedPreferenceUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.UIHelper;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Draft;
import com.galvedex.yanyu.vo.InviteMessage;
import com.galvedex.yanyu.vo.Notice;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.indexad.AdVariables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.square.Board;
import com.galvedex.yanyu.vo.square.ForumRecommend;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.widget.SlideHolder;
import com.galvedex.yanyu.widget.ZoomImageView;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tab container; all fragment switching goes through changeFragment and all tab icon changes
 * through changeView, which callers pair with each other.
 */
public class CDFanerActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "CDFanerActivity";
	private static final boolean DEBUG = true;
	/**
	 * Fragment tags passed to FragmentTransaction.add and looked up again in onCreate, so
	 * instances restored by the FragmentManager are reused instead of being added a second time.
	 * TAG_SEARCH belongs to searchIndexFragment.
	 */
	private static final String TAG_MY = "tag_my";
	private static final String TAG_POST = "tag_post";
	private static final String TAG_SQUARE = "tag_square";
	private static final String TAG_NOTIFY = "tag_notify";
	private static final String TAG_SEARCH = "tag_setting";

	/**
	 * 请求码
	 */
	public static final int REQUESTCODE_MY = 10001;
	/**
	 * Request codes for LoginActivity; onActivityResult and goFragment switch on the same values,
	 * so a code has to stay in step with both.
	 */
	public static final int REQUESTCODE_NOTIFY = 10002;
	public static final int REQUESTCODE_POST = 10003;
	public static final int REQUESTCODE_POST_ACTIVITY = 10004;
	/**
	 * Set in onCreate and returned by getInstance; nothing in this class clears it.
	 */
	private static CDFanerActivity instance;
	/**
	 * Static handler given to UploadUtil.uploadFile2 during image uploads; it is separate from
	 * downHandler.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Broadcast action that msgReceiver is registered for in register().
	 */
	public static final String UPDATE_MY_MESSAGE = "update_msg";
	private BoardAdapter boardAdapter;

	private LinearLayout lastSelectTab;

	/**
	 * fid, gid and title hold the current board selection; "0", "0" and the default title mean all
	 * boards. List clicks set them, btnAllCategory resets them, and other classes read them
	 * through the getters below.
	 */
	private String fid = "0";

	private String gid = "0";

	private String title = "聚精彩";

	private ListView categoryListView;

	/**
	 * Side drawer holding the board list; every tab switch disables it, and the back key closes it
	 * when it is open.
	 */
	private SlideHolder slideHolder;

	private TextView btnAllCategory;

	private SquareFragment squareFragment;

	private NotifyFragment notifyFragment;

	private MyFragment2 myFragment;
	private Context mContext;
	// 是否已经注册了broadcastreceiver
	private boolean isRegister = false;

	// 广播
	private NewMessageBroadcastReceiver ImReceiver;

	private SquareHdFragment boardFragment;

	/**
	 * Full board list from the server or from the last fetch; the adapter only ever gets a copy
	 * with the "默认" board filtered out.
	 */
	private ArrayList<Board> boardList;

	private ImageButton btnSaveImg;

	private ZoomImageView largeIv;

	private ProgressBar imgLoading;

	private TextView msgNum;

	private ProgressBar mProgress;

	private Dialog mDownloadDialog;

	private UpdateResponse updateResponse;

	/**
	 * Set by initUpdate from the server response and read later by downloadApkThread, so a
	 * download must start only after the update check has succeeded.
	 */
	private String apkUrl;

	private String mSavePath;

	/**
	 * Read by the download loop after each buffer is written; setting it to true ends the loop
	 * without sending DOWNLOAD_FINISH, so no install is attempted.
	 */
	private boolean cancelUpdate = false;

	private ImageView stubImage;
	/**
	 * Small preview decoded from the image loader's disk cache and shown as a placeholder while
	 * the large image loads; it is recycled when loading fails.
	 */
	private Bitmap bitmap;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Last values of the three notice counters seen by the polling timer; a change in any one of
	 * them triggers a badge refresh, and updateUnreadLabel adds them to the chat unread count.
	 */
	int unCommentNum = 0;
	int unFollowerNum = 0;
	int unLikeNum = 0;
	/**
	 * Runs the counter-polling task every second; onDestroy cancels it so it stops posting to
	 * downHandler.
	 */
	Timer timer = new Timer();

	/**
	 * Fragment shown by the last changeFragment call; onResume and onKeyDown decide where to go
	 * based on it.
	 */
	private Fragment currentFragment = null;

	/**
	 * Counts back presses on the search tab for double-press exit; onResume and a 3-second timer
	 * set it back to 0.
	 */
	private int keyBackClickCount = 0;
	private SearchIndexFragment searchIndexFragment;

	/**
	 * 下载中
	 */
	private static final int DOWNLOAD = 1;
	/**
	 * 下载结束
	 */
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Download percentage written by downloadApkThread and read on the main thread when
	 * downHandler receives DOWNLOAD.
	 */
	private int progress;
	private FragmentManager fragmentManager;

	/**
	 * Message code the polling timer sends to downHandler so that updateUnreadLabel runs on the
	 * main thread.
	 */
	public static final int NOTI_NUM_REFRESH = 10005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// processAppLink can start DecideTypeActivity and call finish(), but finish() does not
		// return from onCreate, so the setup below still runs.
		processAppLink(getIntent());
		instance = this;
		setContentView(R.layout.activity_cdfaner);

		// When the stored version is not "1.5", the saved login is cleared and "1.5" is recorded,
		// so logins stored under any other value are dropped exactly once.
		if (!(((CDFanerApplication) getApplication()).getNow_version().equals("1.5"))) {
			Utils.clearLoginInfo(this);
			((CDFanerApplication) getApplication()).setNowVersion("1.5");
		}

		/**
		 * 百度地图的定位
		 * 
		 */
		mLocationClient = new LocationClient(getApplicationContext());
		// Results arrive in MyLocationListener. The scan span of 10000 ms asks for a fix about
		// every ten seconds, with GPS on, full address data and bd09ll coordinates.
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fragmentManager = getSupportFragmentManager();
		// Each fragment is looked up by tag before a new one is created, so after the activity is
		// recreated the restored instance is shown and no duplicate is added.
		squareFragment = (SquareFragment) fragmentManager.findFragmentByTag(TAG_SQUARE);
		if (squareFragment == null)
			squareFragment = new SquareFragment();
		notifyFragment = (NotifyFragment) fragmentManager.findFragmentByTag(TAG_NOTIFY);
		if (notifyFragment == null)
			notifyFragment = new NotifyFragment();
		boardFragment = (SquareHdFragment) fragmentManager.findFragmentByTag(TAG_POST);
		if (boardFragment == null)
			boardFragment = new SquareHdFragment();
		myFragment = (MyFragment2) fragmentManager.findFragmentByTag(TAG_MY);
		if (myFragment == null)
			myFragment = new MyFragment2();
		searchIndexFragment = (SearchIndexFragment) fragmentManager.findFragmentByTag(TAG_SEARCH);
		if (searchIndexFragment == null)
			searchIndexFragment = new SearchIndexFragment();

		// initView sets mContext and the tab fields, which changeFragment and the intent launches
		// below use, so it has to run before them.
		initView();

		// A notice-center intent opens on the notify tab; every other intent opens on the search
		// tab. lastSelectTab is set directly because initView already highlighted the search tab.
		if (getIntent().getBooleanExtra("msgCenter", false)) {
			changeFragment(notifyFragment, TAG_NOTIFY);
			lastSelectTab = tabNotify;
		} else {
			changeFragment(searchIndexFragment, TAG_SEARCH);
			lastSelectTab = tabSearch;
		}

		// && binds tighter than ||, so this runs for the toThreadDetail extra or for any data URI
		// whose scheme is "cdfer"; loadThreadData reads the tid from the URI path in the second
		// case.
		if (getIntent().getBooleanExtra("toThreadDetail", false) || getIntent().getData() != null && getIntent().getData().getScheme().equals("cdfer")) {
			loadThreadData(getIntent());
		}
		if (getIntent().getBooleanExtra("toHdDetail", false)) {
			Intent t = new Intent(mContext, HdDetailActivity.class);
			t.putExtra("tid", getIntent().getStringExtra("tid"));
			startActivity(t);
		}
		if (getIntent().getBooleanExtra("toChatPage", false)) {
			Intent t = new Intent(mContext, ChatActivity.class);
			t.putExtra("username", getIntent().getStringExtra("username"));
			t.putExtra("nickname", getIntent().getStringExtra("nickname"));
			startActivity(t);
		}
		if (getIntent().getBooleanExtra("toGroupChatPage", false)) {
			Intent t = new Intent(mContext, GroupChattingActivity.class);
			t.putExtra("username", getIntent().getStringExtra("username"));
			t.putExtra("nickname", getIntent().getStringExtra("nickname"));
			t.putExtra("groupname", getIntent().getStringExtra("groupname"));
			t.putExtra("groupid", getIntent().getStringExtra("groupid"));
			startActivity(t);
		}

		// The msgCenter flag also opens NotiListActivity on top, passing along the notice type
		// extra.
		if (getIntent().getBooleanExtra("msgCenter", false)) {
			Intent t = new Intent(mContext, NotiListActivity.class);
			t.putExtra("noticetype", getIntent().getStringExtra("noticetype"));
			startActivity(t);
		}

		// The launcher shortcut broadcast is sent once; the flag kept in the application object
		// stops it from being sent again on later launches.
		if (!((CDFanerApplication) getApplication()).getIsShortCut()) {
			// 添加快捷方式
			Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcutintent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 快捷图片
			Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.ic_launcher);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 点击快捷图片，运行的程序主入口
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(mContext, WelcomeActivity.class));

			sendBroadcast(shortcutintent);
			((CDFanerApplication) getApplication()).setShortCut(true);
		}
		// Both calls start asynchronous requests; their results come back later through callbacks
		// on this activity.
		initUpdate();
		loadAd();
		// 连接监听
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
		EMChat.getInstance().setAppInited();

		// Runs on the Timer's own thread, so it only compares and stores counters and then posts
		// NOTI_NUM_REFRESH to downHandler for the UI work. For example, if replies go from 2 to 3
		// while follows and likes stay the same, one message is sent; if nothing changes, nothing
		// is sent.
		TimerTask task = new TimerTask() {
			public void run() {
				CDFanerApplication application = (CDFanerApplication) getApplication();
				if (CDFanerApplication.isLogin() && application.getLoginInfo().getNotice() != null) {
					int newUnCommentNum = ((CDFanerApplication) getApplication()).getLoginInfo().getNotice().getNewReply();
					int newUnFollowerNum = ((CDFanerApplication) getApplication()).getLoginInfo().getNotice().getNew_follow();
					int newUnLikeNum = ((CDFanerApplication) getApplication()).getLoginInfo().getNotice().getNew_like();
					if (newUnCommentNum != unCommentNum || newUnLikeNum != unLikeNum || newUnFollowerNum != unFollowerNum) {
						unCommentNum = newUnCommentNum;
						unFollowerNum = newUnFollowerNum;
						unLikeNum = newUnLikeNum;
						Message msg = downHandler.obtainMessage();
						msg.what = NOTI_NUM_REFRESH;
						downHandler.sendMessage(msg);
					}
				}
			}
		};
		// First run is immediate, then once every 1000 ms until onDestroy cancels the timer.
		timer.schedule(task, 0, 1000);

		// 注册群聊相关的listener
		EMGroupManager.getInstance().addGroupChangeListener(new MyGroupChangeListener());
	}

	private void processAppLink(Intent intent) {
		String sch = intent.getScheme();
		if (TextUtils.isEmpty(sch) || !sch.toLowerCase(Locale.getDefault()).equals("yanyu")) {
			return;
		}

		String uri = intent.getDataString();
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		String[] parse = uri.split("=");
		if (parse.length == 2) {
			String tid = parse[1];
			Intent i = new Intent(this, DecideTypeActivity.class);
			i.putExtra("tid", tid);
			startActivity(i);
			finish();
		}
	}

	private void initView() {
		// mContext is first assigned here, so no code that uses mContext may run before initView.
		mContext = this;
		msgNum = (TextView) findViewById(R.id.msg_num);
		msgNum.setVisibility(View.GONE);
		largeIv = (ZoomImageView) findViewById(R.id.large_iv);

		// Listens for the chat SDK's new-message broadcast at priority 3, so this receiver can
		// abort the ordered broadcast before lower-priority receivers get it; it is unregistered
		// only in onDestroy.
		ImReceiver = new NewMessageBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(ImReceiver, intentFilter);

		// A single tap on the full-screen image closes the viewer in the same way the back key
		// does in onKeyDown; keep the two in step.
		largeIv.setSingleTouchListener(new ZoomImageView.SingleTouchListener() {
			@Override
			public void onSingleTouch() {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(CDFanerActivity.this, R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);
			}
		});

		stubImage = (ImageView) findViewById(R.id.stub_image);

		largeIv.setClickable(true);
		largeIv.setFocusable(true);
		largeIv.setFocusableInTouchMode(true);
		imgLoading = (ProgressBar) findViewById(R.id.img_loading);
		btnSaveImg = (ImageButton) findViewById(R.id.btn_save_img);
		slideHolder = (SlideHolder) findViewById(R.id.slide_holder);
		slideHolder.setDirection(1);
		// The drawer starts disabled, and every tab switch disables it again.
		slideHolder.setEnabled(false);

		tabSquare = (LinearLayout) findViewById(R.id.tab_square);
		tabNotify = (LinearLayout) findViewById(R.id.tab_notify);
		tabPost = (LinearLayout) findViewById(R.id.tab_post);
		tabMy = (LinearLayout) findViewById(R.id.tab_my);
		tabSearch = (LinearLayout) findViewById(R.id.tab_search);

		btnAllCategory = (TextView) findViewById(R.id.btn_all_category);
		btnAllCategory.setOnClickListener(this);
		categoryListView = (ListView) findViewById(R.id.category_list);

		boardAdapter = new BoardAdapter(this);
		// -1 means no row is highlighted, which matches the all-boards state that btnAllCategory
		// also restores.
		boardAdapter.setSelectedPosition(-1);

		categoryListView.setAdapter(boardAdapter);
		// Picking a board stores its fid, gid and name for the getters and closes the drawer at
		// once; no fragment is told directly, so readers pick up the change through getFid, getGid
		// and getBoardTitle.
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(CDFanerActivity.this, "BoardChanged");
				boardAdapter.setSelectedPosition(position);
				boardAdapter.notifyDataSetChanged();
				slideHolder.closeImmediately();
				Board board = (Board) boardAdapter.getItem(position);
				fid = board.getFid();
				gid = board.getGid();
				title = board.getName();
			}
		});

		tabSquare.setOnClickListener(this);
		tabNotify.setOnClickListener(this);
		tabPost.setOnClickListener(this);
		tabMy.setOnClickListener(this);
		tabSearch.setOnClickListener(this);
		// Highlights the search tab to match the fragment that onCreate shows first.
		changeView(tabSearch);
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// Sums the three polled counters and the chat SDK unread count. Totals over 99 show "99+",
		// so 60+30+5+10=105 shows "99+", and a total of 0 hides the badge. When logged in it also
		// passes the current notice to notifyFragment and refreshes it.
		CDFanerApplication application = (CDFanerApplication) this.getApplication();
		if (!CDFanerApplication.isLogin()) {
			msgNum.setVisibility(View.GONE);
		} else {
			final int totalUnread = unCommentNum + EMChatManager.getInstance().getUnreadMsgsCount() + unLikeNum + unFollowerNum;
			if (totalUnread > 0) {
				msgNum.setVisibility(View.VISIBLE);
				if (totalUnread > 99) {
					msgNum.setText("99+");
				} else {
					msgNum.setText(String.valueOf(totalUnread));
				}
			} else {
				msgNum.setVisibility(View.GONE);
			}
			Notice notice = ((CDFanerApplication) getApplication()).getLoginInfo().getNotice();
			if (notice != null)
				notifyFragment.setNotice(notice);
			if (notifyFragment != null)
				notifyFragment.refresh();
		}
	}

	/**
	 * Hides all five fragments in one transaction; commitAllowingStateLoss lets a tab switch
	 * happen after onSaveInstanceState without throwing.
	 */
	private void hideAllFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(squareFragment);
		ft.hide(notifyFragment);
		ft.hide(boardFragment);
		ft.hide(myFragment);
		ft.hide(searchIndexFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Uses two transactions, first hiding everything and then showing f. A fragment that is
	 * already added is just shown after a badge refresh; a new one is added to main_fragment under
	 * its tag so findFragmentByTag can find it later. currentFragment is updated even if the
	 * commit fails.
	 */
	private void changeFragment(Fragment f, String tag) {
		Log.e("", "---切换Fragment----");

		hideAllFragment();

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (f.isAdded()) {
			updateUnreadLabel();
			ft.show(f);
		} else {
			try {
				ft.add(R.id.main_fragment, f, tag);
				ft.show(f);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
		currentFragment = f;

	}

	/**
	 * 当Token失效时移除"我的"Fragment,"通知"Fragment
	 */
	public void removeNeedLoginFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (myFragment.isAdded()) {
			ft.remove(myFragment);

			changeToIndex();
		}
		if (notifyFragment.isAdded()) {
			ft.remove(notifyFragment);
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * onConnected reloads the group list into local storage. onDisconnected moves to the UI thread
	 * and logs in again after a login conflict, or when another disconnect happens while a network
	 * is available; with no network it only logs.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			Log.e("yanyu", "Connect");
			EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onSuccess(List<EMGroup> value) {
					for (EMGroup group : value) {
						EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					}
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {
						// 帐号已经被移除
						Log.e("yanyu", "USER_REMOVED");
					} else if (error == -1014) {
						// 帐号在其他设备登录
						ImLogin();
						Log.e("yanyu", "CONNECTION_CONFLICT");
					} else {
						if (NetUtils.hasNetwork(CDFanerActivity.this)) {
							// 连接不到聊天服务器
							Log.e("yanyu", "连接不到聊天服务器");
							ImLogin();
						} else {
							// 当前网络不可用，请检查网络设置
							Log.e("yanyu", "当前网络不可用，请检查网络设置");
						}
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		Log.v("onresume", "onresume");
		super.onResume();
		// Registered on every resume and unregistered in onPause, so red-envelope broadcasts are
		// handled only while this screen is in the foreground.
		registerHB();
		// After a logout, the login-only fragments go away, and the screen falls back to search
		// unless it is already on one of the three tabs that need no login.
		if (!CDFanerApplication.isLogin()) {
			removeNeedLoginFragment();

			if (currentFragment == null || (currentFragment != squareFragment && currentFragment != searchIndexFragment && currentFragment != boardFragment)) {
				changeToIndex();
			}
		}
		keyBackClickCount = 0;

		// A board list that is already cached is filtered again and handed to the adapter; only
		// when none exists yet is it fetched from the server.
		if (boardList != null) {
			ArrayList<Board> mBoardList = new ArrayList<Board>();
			for (Board board : boardList) {
				if (!StringUtils.equals("默认", board.getName())) {
					mBoardList.add(board);
				}
			}
			boardAdapter.setBoardList(mBoardList);
			boardAdapter.notifyDataSetChanged();
		} else
			getBoard();

		if (!isRegister) {
			register();
			isRegister = true;
		}
		updateUnreadLabel();
	}

	private MsgReceiver msgReceiver = new MsgReceiver();

	/**
	 * Called once, guarded by isRegister, and paired with the unregister call in onDestroy.
	 */
	private void register() {
		registerReceiver(msgReceiver, new IntentFilter(UPDATE_MY_MESSAGE));
	}

	class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerHB in onResume; each resume registers the receiver again, so this
		// unregister must stay in onPause.
		unregisterReceiver(hongbaoReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (largeIv.isShown()) {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);
			} else if (slideHolder.isOpened()) {
				slideHolder.close();
			} else {
				if (currentFragment == searchIndexFragment) {
					// Post-increment: the first press matches case 0, shows the hint and schedules
					// a reset after 3000 ms; a second press before the reset matches case 1 and
					// exits; any further count matches no case.
					switch (keyBackClickCount++) {
						case 0:
							Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									keyBackClickCount = 0;
								}
							}, 3000);
							break;
						case 1:
							UIHelper.Exit(this);
							break;
					}
				} else {
					changeToIndex();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared route back to the search tab: fragment, tab icon and disabled drawer together.
	 */
	public void changeToIndex() {
		changeFragment(searchIndexFragment, TAG_SEARCH);
		changeView(tabSearch);
		slideHolder.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling task so it no longer posts to downHandler after the activity is gone.
		timer.cancel();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (isRegister) {
			unregisterReceiver(msgReceiver);
			isRegister = false;
		}
		// ImReceiver is always registered in initView, but any error from unregistering it is
		// ignored so onDestroy completes.
		try {
			unregisterReceiver(ImReceiver);
		} catch (Exception e) {
		}
	}

	private LinearLayout tabSquare;
	private LinearLayout tabNotify;
	private LinearLayout tabPost;
	private LinearLayout tabMy;
	private LinearLayout tabSearch;

	@Override
	public void onClick(View v) {
		if (v == tabSquare) {
			// 广场
			changeFragment(squareFragment, TAG_SQUARE);
			changeView(tabSquare);
			slideHolder.setEnabled(false);
		} else if (v == tabNotify) {
			// 通知
			isLoginAndGoLogin(REQUESTCODE_NOTIFY);
		} else if (v == tabPost) {
			// 发帖
			changeFragment(boardFragment, TAG_POST);
			changeView(tabPost);
			slideHolder.setEnabled(false);
		} else if (v == tabMy) {
			// 我的
			isLoginAndGoLogin(REQUESTCODE_MY);
		} else if (v == tabSearch) {
			// 搜索
			changeToIndex();
		} else if (v == btnAllCategory) {
			// Resets the board selection to all boards: fid and gid "0", the default title and no
			// highlighted row, then closes the drawer.
			MobclickAgent.onEvent(this, "BoardChanged");
			fid = "0";
			gid = "0";
			title = "聚精彩";
			boardAdapter.setSelectedPosition(-1);
			boardAdapter.notifyDataSetChanged();
			slideHolder.closeImmediately();

		}

	}

	/**
	 * Gives the previous tab its normal icon and the new tab its selected icon, always through the
	 * tab's first child, which must be an ImageView. A null view only clears the previous tab. An
	 * unknown layout gets no icon change but still becomes lastSelectTab.
	 */
	private void changeView(LinearLayout view) {
		// 上一次选过
		if (lastSelectTab != null) {
			ImageView imageView = (ImageView) lastSelectTab.getChildAt(0);
			int resId = 0;
			if (lastSelectTab == tabSquare) {
				resId = R.drawable.icon_tab_post;
			} else if (lastSelectTab == tabNotify) {
				resId = R.drawable.icon_tab_notify;
			} else if (lastSelectTab == tabPost) {
				resId = R.drawable.icon_tab_square;
			} else if (lastSelectTab == tabMy) {
				resId = R.drawable.icon_tab_my;
			} else if (lastSelectTab == tabSearch) {
				resId = R.drawable.icon_tab_search;
			}

			if (resId != 0) {
				imageView.setBackgroundResource(resId);
			}
		}

		if (view != null) {
			ImageView imageView = (ImageView) view.getChildAt(0);
			int resId = 0;
			if (view == tabSquare) {
				resId = R.drawable.icon_tab_post_sel;
			} else if (view == tabNotify) {
				resId = R.drawable.icon_tab_notify_sel;
			} else if (view == tabPost) {
				resId = R.drawable.icon_tab_square_sel;
			} else if (view == tabMy) {
				resId = R.drawable.icon_tab_my_sel;
			} else if (view == tabSearch) {
				resId = R.drawable.icon_tab_search_sel;
			}

			if (resId != 0) {
				imageView.setBackgroundResource(resId);
			}
		}

		lastSelectTab = view;
	}

	public SlideHolder getSlideHoder() {
		return slideHolder;
	}

	private void getBoard() {
		// On success the list is saved to the application and to shared preferences, and a
		// filtered copy without the "默认" board goes to the adapter. On failure the method calls
		// itself again, so the request repeats until one succeeds.
		HttpRequest.getBoard(this, null, new HttpRequestCallBack<CDFanerVO>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				SquareVariables variables = (SquareVariables) cdfaner.getVariables();
				boardList = (ArrayList<Board>) variables.getBoardList();
				CDFanerApplication.setBoardList(boardList);
				// 存储板块列表
				SharedPreferenceUtils.saveBoarList(CDFanerActivity.this, boardList);
				// 过滤默认板块
				ArrayList<Board> mBoardList = new ArrayList<Board>();
				for (Board board : boardList) {
					if (!StringUtils.equals("默认", board.getName())) {
						mBoardList.add(board);
					}
				}
				boardAdapter.setBoardList(mBoardList);
				boardAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String error) {
				getBoard();
			}
		});
	}

	public String getBoardTitle() {
		return title;
	}

	public void setBoardTitle(String title) {
		this.title = title;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * 大图显示图片
	 */
	public void showImage(final String imageUrl, final String smallImgUrl) {
		largeIv.setVisibility(View.VISIBLE);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

		ImageLoader.getInstance().displayImage(imageUrl, largeIv, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imgLoading.setVisibility(View.VISIBLE);
				stubImage.setVisibility(View.VISIBLE);
				try {
					bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiscCache().get(smallImgUrl).getAbsolutePath());
					stubImage.setImageBitmap(bitmap);

				} catch (OutOfMemoryError e) {
					stubImage.setImageResource(0);
				} catch (Exception e) {
					stubImage.setImageResource(0);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Utils.showToast(CDFanerActivity.this, "图片加载失败");
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					Log.e(TAG, "---CDFanerActivity  onLoadingFailed Bitmap回收----");
					bitmap = null;
				}
				imgLoading.setVisibility(View.GONE);
				largeIv.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				imgLoading.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);

				// The viewer may have been closed while the image was loading, so the save button
				// is shown and bound to this bitmap only while the viewer is still on screen.
				if (largeIv.isShown()) {
					btnSaveImg.setVisibility(View.VISIBLE);
					btnSaveImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.saveImage(CDFanerActivity.this, loadedImage);
						}
					});
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imgLoading.setVisibility(View.GONE);
				largeIv.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
			}
		});
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
		animation.setDuration(300);
		largeIv.startAnimation(animation);
	}

	/**
	 * 判断是否需要登陆并进行登陆后跳转
	 */
	private void isLoginAndGoLogin(int requestCode) {
		if (CDFanerApplication.isLogin()) {
			goFragment(requestCode);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", requestCode);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 跳转到相应fragment
	 * 
	 * @param requestCode
	 */
	private void goFragment(int requestCode) {
		switch (requestCode) {
			case REQUESTCODE_MY:
				changeFragment(myFragment, TAG_MY);
				changeView(tabMy);
				slideHolder.setEnabled(false);
				break;
			case REQUESTCODE_NOTIFY:
				changeFragment(notifyFragment, TAG_NOTIFY);
				changeView(tabNotify);
				slideHolder.setEnabled(false);
				break;
			case REQUESTCODE_POST:
				changeFragment(boardFragment, TAG_POST);
				changeView(tabPost);
				slideHolder.setEnabled(false);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE_POST_ACTIVITY:
					break;
				case 20001:// 返回大赏传给广场
					if (data != null) {

						DaShangModel dashangModel = (DaShangModel) data.getSerializableExtra("dashangmodel");
						if (dashangModel != null) {
							squareFragment.notifyDS(dashangModel);
						}

					}
					break;
				case 2:
					startActivity(new Intent(mContext, NewCampaignActivity.class).putExtra("fid", "1322"));
					break;
				default:
					notifyFragment.newLogin();
					myFragment.newLogin();
					goFragment(requestCode);
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
				case REQUESTCODE_MY:
					removeNeedLoginFragment();
					break;
				case REQUESTCODE_NOTIFY:
					break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("toChatPage", false)) {
			Intent t = new Intent(mContext, ChatActivity.class);
			t.putExtra("username", intent.getStringExtra("username"));
			t.putExtra("nickname", intent.getStringExtra("nickname"));
			startActivity(t);
		}

		if (intent.getBooleanExtra("toGroupChatPage", false)) {
			Intent t = new Intent(mContext, GroupChattingActivity.class);
			t.putExtra("username", intent.getStringExtra("username"));
			t.putExtra("nickname", intent.getStringExtra("nickname"));
			t.putExtra("groupname", intent.getStringExtra("groupname"));
			t.putExtra("groupid", intent.getStringExtra("groupid"));
			startActivity(t);
		}
		if (intent.getBooleanExtra("msgCenter", false)) {
			Intent t = new Intent(mContext, NotiListActivity.class);
			t.putExtra("noticetype", intent.getStringExtra("noticetype"));
			startActivity(t);
		} else {
			// Without a notice-center request the screen resets to the search fragment;
			// lastSelectTab is assigned without changeView, so the tab icons are not redrawn here.
			changeFragment(searchIndexFragment, TAG_SEARCH);
			lastSelectTab = tabSearch;
		}
		if (intent.getBooleanExtra("toThreadDetail", false)) {
			loadThreadData(intent);
		}
		if (intent.getBooleanExtra("toHdDetail", false)) {

			Intent t = new Intent(mContext, HdDetailActivity.class);
			t.putExtra("tid", intent.getStringExtra("tid"));
			startActivity(t);
		}

	}

	private void loadThreadData(Intent intent) {

		String mTid = null;
		String mPid = "0";
		String special = "";
		String fall_coin = "";
		Uri data = intent.getData();
		if (data != null) {
			List<String> list = data.getPathSegments();
			if (list != null && list.size() > 0) {
				mTid = list.get(list.size() - 1);
			}
		} else {
			mTid = intent.getStringExtra("tid");
			mPid = intent.getStringExtra("pid");
			special = intent.getStringExtra("special");
			fall_coin = intent.getStringExtra("fall_coin");
		}
		if (DEBUG) {
			Log.d(TAG, "tid:" + mTid + ";pid:" + mPid);
			Log.d(TAG, "extras:" + intent.getExtras());
			Log.d(TAG, "data:" + intent.getData());
		}

		// Final copies so that the anonymous callbacks below can capture them.
		final String mTid2 = mTid;
		final String mPid2 = mPid;
		final String special2 = special;
		final String fall_coin2 = fall_coin;

		if (TextUtils.isEmpty(mPid) || mPid.equals("0")) {

			Intent intent2 = null;
			// Extras without special give null and data URIs give "", and both cases open
			// ThreadDetailActivity.
			if ("".equals(special2) || special2 == null) {
				intent2 = new Intent(this, ThreadDetailActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("tid", mTid2);
				intent2.putExtra("pid", mPid2);
				intent2.putExtra("page", 1);
				intent2.putExtra("fall_coin", fall_coin2);
				startActivity(intent2);
			} else {
				// special "4" is the only value that routes to HdDetailActivity, both here and in
				// the server-page path below.
				if ("4".equals(special2)) {
					intent2 = new Intent(this, HdDetailActivity.class);
				} else {
					intent2 = new Intent(this, ThreadDetailActivity.class);
				}
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("tid", mTid2);
				intent2.putExtra("pid", mPid2);
				intent2.putExtra("page", 1);
				intent2.putExtra("fall_coin", fall_coin2);
				startActivity(intent2);
			}

		} else {

			HttpRequest.getTidPage(this, "正在获取帖子数据，请稍候...", mTid, mPid, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);

					CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
					CDFanerVO.convertJsonToCDFanerVO(CDFanerActivity.this, response, cdfaner, new JsonToVariables<Variables>() {

								@Override
								public Variables getVariableInstance() {
									return new Variables();
								}

								@Override
								public Variables convert(Variables obj, JSONObject jsonObject) {

									// The page is taken from "floor", with 0 turned into 1, so
									// floor "3" opens page 3. A response without "floor" opens
									// nothing.
									if (jsonObject.has("floor")) {
										int page = 1;
										try {
											page = Integer.valueOf(jsonObject.getString("floor"));
											if (page == 0) {
												page = 1;
											}
										} catch (JSONException e) {
										}

										Intent intent = null;
										if ("4".equals(special2)) {
											intent = new Intent(CDFanerActivity.this, HdDetailActivity.class);
										} else {
											intent = new Intent(CDFanerActivity.this, ThreadDetailActivity.class);
										}
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("tid", mTid2);
										intent.putExtra("pid", mPid2);
										intent.putExtra("page", page);
										intent.putExtra("fall_coin", fall_coin2);
										CDFanerActivity.this.startActivity(intent);
									}

									return obj;
								}
							}

					);

				}

			});
		}
	}

	/**
	 * Sends every draft that Draft.getNeedSendDrafts returns, one independent send per draft; it
	 * does nothing when no user is logged in.
	 */
	private void newThread() {
		if (!CDFanerApplication.isLogin() || ((CDFanerApplication) getApplicationContext()).getLoginInfo() == null) {
			return;
		}
		ArrayList<Draft> draftList = Draft.getNeedSendDrafts(this);
		if (draftList != null && draftList.size() > 0) {
			for (Draft draft : draftList) {
				send(draft);
			}
		} else {
			Log.d(TAG, "无帖子可发送...");
		}
	}

	/**
	 * Image items that have no attachment id yet must be uploaded first, and UploadImageTask then
	 * calls sendText itself. If none are left, the text is built and posted straight away.
	 */
	private void send(Draft draft) {
		if (!CDFanerApplication.isLogin() || ((CDFanerApplication) getApplicationContext()).getLoginInfo() == null) {
			return;
		}
		Log.d(TAG, "发送帖子...");
		// 查询需要上传的本地图片
		ArrayList<ContentItem> itemList = ContentItem.getDraftItemList(this, draft.getId());
		ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
		for (ContentItem item : itemList) {
			// 类型1为图片
			if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId())) {
				imageList.add(item);
			}
		}

		if (imageList.size() > 0) {
			// 需要上传图片
			new UploadImageTask(draft, itemList).execute(imageList.toArray(new ContentItem[imageList.size()]));
		} else {
			String text = constuctText(itemList);
			sendText(draft, text, itemList);
		}
	}

	/**
	 * Type 0 items add their text. Type 1 items add an attachimg tag only once they have an
	 * attachment id, so images that were not uploaded are left out. For example, the text "Hi" and
	 * an image with id 77 give "Hi[align=center][attachimg]77[/attachimg][/align]".
	 */
	private String constuctText(ArrayList<ContentItem> contentList) {
		StringBuilder sb = new StringBuilder();
		for (ContentItem item : contentList) {
			// 类型0为文字，类型1为图片
			if (item.getType() == 0) {
				sb.append(item.getContent());
			}

			if (item.getType() == 1 && !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]").append(item.getAttachmentId()).append("[/attachimg][/align]");
			}
		}
		String text = sb.toString();
		return text;
	}

	private void sendText(final Draft draft, String text, final ArrayList<ContentItem> contentList) {
		Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();
		Map<String, String> map = new HashMap<String, String>();

		// sortid is sent only when the draft has one. Each uploaded image gets an empty
		// description entry keyed by its id, for example "attachnew[77][description]".
		if (!TextUtils.isEmpty(draft.getSortid())) {
			map.put("sortid", draft.getSortid());
		}
		map.put("formhash", variables.getFormhash());
		map.put("typeid", draft.getTypeid());
		map.put("fid", draft.getFid());
		map.put("subject", draft.getTitle());
		map.put("message", text);

		for (ContentItem item : contentList) {
			if (item.getType() == 1 && !TextUtils.isEmpty(item.getAttachmentId())) {
				map.put("attachnew[" + item.getAttachmentId() + "][description]", "");
			}
		}

		HttpRequest.newThread(this, null, map, new AbstractHttpRequestCallBack<CDFanerVO>(CDFanerActivity.this) {

			@Override
			public void onSuccess(CDFanerVO cdFaner) {
				// Only "post_newthread_succeed" and "post_newthread_mod_succeed" count as success;
				// any other or missing messageval is a failure. A login-permission reply also
				// clears the saved login and the cookie.
				boolean sendError = false;
				if (cdFaner.getMessage() == null) {
					sendError = true;// 服务器错误或无返回数据
				} else if (TextUtils.isEmpty(cdFaner.getMessage().getMessageval())) {
					sendError = true;// 服务器错误或无返回数据
				} else if (cdFaner.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
					((CDFanerApplication) getApplication()).setLoginInfo(null);
					HttpRequest.removeCookie();
					sendError = true;
				} else if (TextUtils.equals("post_sort_isnull", cdFaner.getMessage().getMessageval())) {
					sendError = true;
				} else if (TextUtils.equals("post_newthread_mod_succeed", cdFaner.getMessage().getMessageval())) {
					sendError = false;
				} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(), "post_newthread_succeed")) {
					sendError = false;
				} else if (!TextUtils.isEmpty(cdFaner.getMessage().getMessagestr())) {
					sendError = true;
				} else {
					sendError = true;
				}

				// A failed draft keeps its items and is marked with state 4. A sent draft has its
				// items deleted first and then the draft itself.
				if (sendError) {
					// 4: 发送失败
					draft.setSendState(4);
					Draft.update(CDFanerActivity.this, draft);
				} else {
					ContentItem.deleteByDraftsId(CDFanerActivity.this, draft.getId());
					Draft.delete(CDFanerActivity.this, draft.getId());
				}
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * Uploads a draft's images in the background and then, back on the main thread, either marks
	 * the draft failed or sends its text. The items passed in are the same objects held in
	 * itemList, so attachment ids set here appear in constuctText.
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean> {

		private int failNum = 0;

		private Draft draft = null;
		private ArrayList<ContentItem> itemList = null;

		public UploadImageTask(Draft draft, ArrayList<ContentItem> itemList) {
			this.draft = draft;
			this.itemList = itemList;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();
			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());

			// Uploads one at a time. A reply counts as success only if it splits on "|" into
			// exactly 5 parts, with part 1 equal to "0" and part 2 neither empty nor "0"; part 2
			// is then the attachment id. A null or empty reply becomes "" and gives one part,
			// which counts as a failure.
			for (ContentItem contentItem : params) {
				String content = UploadUtil.uploadFile2(new File(contentItem.getUrl()), map,
						"http://api.example/api/mobile/?version=3&module=forumupload&type=image&simple=1", mHandler);
				if (DEBUG) {
					Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")" + content);
				}
				if (TextUtils.isEmpty(content)) {
					content = "";
				}
				String[] str = content.split("\\|");
				if (str.length != 5) {
					failNum++;
				} else {
					if (!TextUtils.equals(str[1], "0") || TextUtils.isEmpty(str[2]) || "0".equals(str[2])) {
						failNum++;
					} else {
						contentItem.setAttachmentId(str[2]);
						ContentItem.updateContentItem(CDFanerActivity.this, contentItem);
					}
				}
			}
			// Always returns true; the outcome is carried in failNum instead.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any failed image marks the whole draft failed, although ids already saved for the
			// other images stay in the database, so the next send uploads only the missing ones.
			if (failNum > 0) {
				// 4: 发送失败
				draft.setSendState(4);
				Draft.update(CDFanerActivity.this, draft);
			} else {
				String text = constuctText(itemList);
				sendText(draft, text, itemList);
			}
		}
	}

	/**
	 * Saves only the first recommendation: its picture URL and its start and end times, multiplied
	 * by 1000 to go from seconds to milliseconds (for example 100 becomes 100000). The picture is
	 * then preloaded into the image cache.
	 */
	private void loadAd() {
		HttpRequest.getIndexAd(CDFanerActivity.this, new AbstractHttpRequestCallBack<CDFanerVO>(CDFanerActivity.this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				@SuppressWarnings("unchecked")
				CDFanerVO<AdVariables> adInfo = (CDFanerVO<AdVariables>) cdfaner;
				if (adInfo != null && adInfo.getVariables() != null && adInfo.getVariables().getForumRecommendList() != null
						&& adInfo.getVariables().getForumRecommendList().size() > 0) {
					ForumRecommend ad = adInfo.getVariables().getForumRecommendList().get(0);

					SharedPreferences sp = getSharedPreferences("ad", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("pic_url", ad.getPic());
					editor.putLong("enddate", Long.valueOf(ad.getEnddate()) * 1000);
					editor.putLong("startdate", Long.valueOf(ad.getStartdate()) * 1000);
					editor.commit();
					ImageLoader.getInstance().loadImage(ad.getPic(), CDFanerApplication.getImageOptions(), null);
				}
			}

		});
	}

	/**
	 * 版本更新
	 */
	private void initUpdate() {
		AsyncHttpClient client = HttpAPI.getAsyncHttpClient(this);
		client.get("http://api.example/api/mobile/?force_update", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e("danshen", "onFailure=" + content);
			}

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(int statusCode, String response) {
				Log.e(TAG, "response:" + response.toString());
				try {
					JSONObject json = new JSONObject(response);
					String versionLowest = json.getString("android");
					PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.galvedex.yanyu", 0);
					String versionName = packageInfo.versionName;
					int versionL = transVersionToInt(versionLowest);
					int versionN = transVersionToInt(versionName);
					apkUrl = json.getString("android_url");
					if (versionN <= versionL) {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, android.app.AlertDialog.THEME_HOLO_LIGHT);
						builder.setMessage(mContext.getString(R.string.update_force_des)).setPositiveButton(mContext.getString(R.string.update),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Sets the dialog's mShowing field through reflection
											// before dismiss(), and ignores any failure from it,
											// so the download dialog is shown either way.
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											// 将mShowing变量设为false，表示对话框已关闭
											field.set(dialog, false);
											dialog.dismiss();
										} catch (Exception e) {
										}
										showDownloadDialog();
									}
								}).setCancelable(false);
						builder.show();
					} else {
						UmengUpdateAgent.setUpdateOnlyWifi(false);
						UmengUpdateAgent.update(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e1) {
				}
			}
		});
	}

	/**
	 * The progress dialog cannot be cancelled; the download thread starts right after it is shown
	 * and reports through downHandler.
	 */
	private void showDownloadDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("最新版本").setCancelable(false);

		final LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new downloadApkThread().start();
	}

	/**
	 * Up to three dot-separated parts are weighted 100, 10 and 1, and missing parts count as "0".
	 * For example "1.5" gives 100+50+0=150 and "1.4.9" gives 149.
	 */
	private int transVersionToInt(String versionName) {
		String[] names = { "0", "0", "0" };
		String[] versionNames = versionName.split("\\.");
		for (int i = 0; i < versionNames.length; i++) {
			names[i] = versionNames[i];
		}
		return Integer.parseInt(names[0]) * 100 + Integer.parseInt(names[1]) * 10 + Integer.parseInt(names[2]);
	}

	/**
	 * 下载apk的线程类
	 */
	private class downloadApkThread extends Thread {
		@SuppressWarnings("resource")
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "version.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					for (;;) {
						int numread = is.read(buf);
						count += numread;
						// Percent of the Content-Length header; for example, 512 of 2048 bytes
						// gives 25.
						progress = (int) (((float) count / length) * 100);
						// 下载进度
						downHandler.sendEmptyMessage(DOWNLOAD);
						// A read that returns no bytes means the stream has ended; DOWNLOAD_FINISH
						// then triggers installApk on the main thread.
						if (numread <= 0) {
							// 下载完成
							downHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
						if (cancelUpdate) {
							break;
						}
					}
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				dismissDownloadDialog();
			} catch (IOException e) {
				e.printStackTrace();
				dismissDownloadDialog();
			}
		}
	}

	/**
	 * Called from the download thread, so the dismiss is posted to run on the main thread.
	 */
	private void dismissDownloadDialog() {
		downHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so every case below runs on
	 * the UI thread, whichever thread sent the message.
	 */
	private Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWNLOAD:
					mProgress.setProgress(progress);
					break;
				case DOWNLOAD_FINISH:
					installApk();
					break;
				case NOTI_NUM_REFRESH:
					updateUnreadLabel();
				default:
					break;
			}
		}
	};

	/**
	 * The installer is opened only for an existing file that passes isSignedAsThisApp; a file that
	 * fails the check is deleted.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, "version.apk");
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * The archive must have this app's package name, and its set of signatures must equal the
	 * installed app's set, in any order. Missing or empty signatures on either side, or an
	 * unreadable archive, give false.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does nothing when logged out. Otherwise it logs into chat with an account name built from
	 * the forum uid and a password taken as the first ten characters of the uid's MD5 string. On
	 * success it loads local conversations and refreshes the group cache; errors are ignored.
	 */
	private void ImLogin() {
		CDFanerApplication applicationContext = (CDFanerApplication) getApplicationContext();
		final boolean isLogin = CDFanerApplication.isLogin();
		if (isLogin) {
			String uid = ((LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables()).getMemberUid();
			String password = MD5.getMD5String(uid).substring(0, 10);

			EMChatManager.getInstance().login("dahe_" + uid, password, new EMCallBack() {// 回调
				@Override
				public void onSuccess() {
					try {
						// ** manually load all local groups and
						// conversations
						EMChatManager.getInstance().loadAllConversations();
						EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

							@Override
							public void onError(int code, String error) {
							}

							@Override
							public void onSuccess(List<EMGroup> value) {
								for (EMGroup group : value) {
									EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(final int code, final String message) {
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			});
		}
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 发消息的人的username(userid)
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (ChatActivity.activityInstance == null || !from.equals(ChatActivity.activityInstance.getToChatUsername())) {
				abortBroadcast();
				if (message == null) {
					EMConversation conversation = EMChatManager.getInstance().getConversation(from);
					message = conversation.getLastMessage();
				}
				if (message != null) {
					notifyNewMessage(message);
				}
				updateUnreadLabel();
			}
		}
	}

	public static CDFanerActivity getInstance() {
		return instance;
	}

	/**
	 * Ignores fixes without an address and writes only when the address has changed, so repeated
	 * fixes at the same place cost no preference writes. loc_brief is the city and district joined
	 * with no separator.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getAddrStr() == null)
				return;

			SharedPreferences shared = mContext.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
			if (!shared.getString("loc_address", "").equals(location.getAddrStr())) {
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("loc_address", location.getAddrStr());
				editor.putString("loc_brief", location.getCity() + location.getDistrict());
				editor.putString("loc_p", location.getProvince());
				editor.putString("loc_c", location.getCity());
				editor.putString("loc_longitude", String.valueOf(location.getLongitude()));
				editor.putString("loc_latitude", String.valueOf(location.getLatitude()));
				editor.commit();
			}

		}
	}

	/**
	 * Every touch event is given to each registered listener before normal dispatch, and their
	 * return values are ignored. The list keeps its listeners until unregisterMyOnTouchListener is
	 * called.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	// 群组相关listener
	private class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			Log.v("group", groupId + " " + groupName + " " + inviter + " " + reason);
			final EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);

			boolean hasGroup = false;
			try {
				for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
					if (group.getGroupId().equals(groupId)) {
						hasGroup = true;
						break;
					}
				}
				if (!hasGroup)
					return;

				String st3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
				EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
				msg.setChatType(EMMessage.ChatType.GroupChat);
				msg.setFrom(inviter);
				msg.setTo(groupId);
				msg.setMsgId(UUID.randomUUID().toString());
				msg.addBody(new TextMessageBody(group.getGroupName() + st3));
				// 保存邀请消息
				EMChatManager.getInstance().saveMessage(msg);
				EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
				EMGroupManager.getInstance().acceptApplication(msg.getFrom(), groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			// msg is never null here, so the UI update runs whenever the group check passed, even
			// if saving or accepting threw.
			if (msg != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateUnreadLabel();
						notifyNewMessage(msg);
					}
				});
			}
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {
			Log.v("groupchange", "invitationed");
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {
			Log.v("groupchange", "invitationde");
		}

		@SuppressLint("NewApi")
		@Override
		public void onUserRemoved(String groupId, final String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new android.app.AlertDialog.Builder(mContext, android.app.AlertDialog.THEME_HOLO_LIGHT).setMessage("您被管理员从" + groupName + "群组中移除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (notifyFragment != null)
										notifyFragment.refresh();
								}
							}).show();
				}
			});
		}

		@SuppressLint("NewApi")
		@Override
		public void onGroupDestroy(String groupId, final String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (notifyFragment != null)
						notifyFragment.refresh();
					// Duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(mContext, groupName + "群组已被创建者解散", 0).show();
				}
			});
		}

		// 申请加入群请求
		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			// Every application to join is accepted automatically. The InviteMessage serves only
			// to carry the applicant's id to acceptApplication.
			try {

				InviteMessage msg = new InviteMessage();
				msg.setFrom(applyer);
				msg.setTime(System.currentTimeMillis());
				msg.setGroupId(groupId);
				msg.setGroupName(groupName);
				msg.setReason(reason);
				Log.d("CDFanerActivity", applyer + " 申请加入群聊：" + groupName);
				msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
				EMGroupManager.getInstance().acceptApplication(msg.getFrom(), groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		// 申请加入群组结果
		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			Log.v("groupchange", "invitationok");
			try {
				String st4 = CDFanerActivity.this.getResources().getString(R.string.Agreed_to_your_group_chat_application);
				EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				msg.setChatType(EMMessage.ChatType.GroupChat);
				msg.setFrom(accepter);
				msg.setTo(groupId);
				msg.setMsgId(UUID.randomUUID().toString());
				msg.addBody(new TextMessageBody(accepter + st4));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
			Log.v("groupchange", "拒绝");
		}

	}

	/**
	 * Inflates the hb_dialog layout with msg as its tip text and shows it as a 600 by 800 pixel
	 * dialog. Failures while showing it, such as the window already being gone, are caught and
	 * logged.
	 */
	public void createHBDialog(Context context, String msg) {
		Log.v("test", "create");
		View v1 = LayoutInflater.from(context).inflate(R.layout.hb_dialog, null);
		RelativeLayout layout = (RelativeLayout) v1.findViewById(R.id.dialog_view);
		ImageView view = (ImageView) v1.findViewById(R.id.img);
		TextView tipTV = (TextView) v1.findViewById(R.id.tipTextView);
		tipTV.setText(msg);
		Dialog hbDialog;
		Log.v("test", "create dialog");
		hbDialog = new Dialog(context, R.style.hd_dialog);

		hbDialog.setCancelable(false);
		hbDialog.setCanceledOnTouchOutside(true);// 设置窗口外可点击
		hbDialog.setContentView(layout, new RelativeLayout.LayoutParams(600, 800));
		try {
			Log.v("test", "create show");
			hbDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the "hongbao" action and shows the dialog with the "count" extra as its text; it is
	 * only registered between onResume and onPause.
	 */
	BroadcastReceiver hongbaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("test", "get receiver");
			createHBDialog(CDFanerActivity.this, intent.getStringExtra("count"));
		}
	};

	private void registerHB() {

		IntentFilter f = new IntentFilter();
		f.addAction("hongbao");
		CDFanerActivity.this.registerReceiver(hongbaoReceiver, f);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

}
