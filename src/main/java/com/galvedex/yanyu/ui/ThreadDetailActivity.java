/*
 * Shows one forum thread as a paged, pull-to-refresh list of posts, and lets the signed-in user
 * reply with text and up to nine images, like, favourite, share, follow the author and view images
 * full screen. Posts are fetched ppp at a time into pageList, whose index i holds page i+1;
 * RequestCallBack fills that list, updates the adapter and footers, then scrolls to the requested
 * floor. A reply first uploads new images in UploadImageTask, which reports progress to the upload
 * popup through MyHandler; sendText then posts the message with the returned attachment ids
 * embedded. Picked images are shared with the picker screens through Bimp's static list, so
 * initView resets it, and a successful reply or the back button clears it.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ThreadDetailAdapter;
import com.galvedex.yanyu.adapter.ThreadDetailAdapter.BottmShowCallBack;
import com.galvedex.yanyu.adapter.ThreadDetailAdapter.ShareImageInfo;
import com.galvedex.yanyu.adapter.ThreadDetailAdapter.ShowImage;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.selectpic.Bimp;
import com.galvedex.yanyu.selectpic.ImageItem;
import com.galvedex.yanyu.selectpic.PublicWay;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.FileUtils;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.UIHelper;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.util.recorder.MediaPlayUtil;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangResult;
import com.galvedex.yanyu.vo.threaddetail.FastReplyVariables;
import com.galvedex.yanyu.vo.threaddetail.HdApply;
import com.galvedex.yanyu.vo.threaddetail.Post;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;
import com.galvedex.yanyu.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.yanyu.widget.ExtendedTextView.PostChange;
import com.galvedex.yanyu.widget.HorizontalListView;
import com.galvedex.yanyu.widget.ZoomImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadDetailActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ThreadDetailActivity";

	/**
	 * Turns on the Log calls guarded by it; while true, picker actions, upload responses and reply
	 * text are logged.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Upper bound on images per reply, checked against Bimp.tempSelectBitmap or itemList before
	 * opening the camera or album, and used to size the album's remaining selection.
	 */
	private static final int MAX_IMAGE_NUM = 9;

	/**
	 * Values of the "action" extra that the more screen returns under REQUESTCODE_MORE;
	 * ACTION_CANCEL is also the default when the extra is absent.
	 */
	public static final int ACTION_REFRESH = 1;
	public static final int ACTION_CHANGE_PAGE = 2;
	public static final int ACTION_ADD_FOLLOW = 3;
	public static final int ACTION_CANCEL = 4;

	/** 默认图片宽度 */
	private static final int DEFAULT_IMAGE_WIDTH = 620;

	private TextView tvTitle;
	private LinearLayout noReplyLine;

	private LinearLayout replyBar;
	private RelativeLayout changePageLine;

	private ImageButton btnBack, btnMore;
	private ImageButton btnPrePage;
	private ImageButton btnNextPage;

	private EditText goPage;
	private Button btnComplete;
	private ImageView topShare;

	private ImageView bottomIconLike;
	private ImageView bottomIconFav;
	private ImageView bottomIconShare;
	private Button bottomBtnMore;
	private Button bottomBtnSend;
	private EditText BottomReplyEditText;
	private LinearLayout bottomMoreLayout;
	private LinearLayout bottomHorizonScrollViewLayout;
	private LinearLayout zanbtn_Replytip_Layout;
	private LinearLayout more_Edittext_SendBtn_Layout;

	public String playMsgId;
	private ImageView stubImage;

	/**
	 * Full-screen zoomable viewer for a tapped image; showImage makes it visible, and a single tap
	 * or the back key hides it again.
	 */
	private ZoomImageView largeIv;

	private ImageButton btnSaveImg;
	private ProgressBar imgLoading;
	private PullToRefreshListView listView;
	private ThreadDetailAdapter listAdapter;

	/**
	 * Page now shown, 1-based; read from the intent, then set only after a page is displayed,
	 * either from the cache in loadData or by RequestCallBack.
	 */
	private int page = 1;
	/**
	 * Posts per page requested from the server; also the size that marks a cached page as complete
	 * in loadData and in the scroll loader.
	 */
	private int ppp = 10;

	/**
	 * Cache of loaded posts where index i holds page i+1; RequestCallBack grows it to the page
	 * count with empty lists, and the adapter reads this same list object.
	 */
	private List<List<Post>> pageList = new ArrayList<List<Post>>();

	/**
	 * Last thread response; its formhash, fid and thread are read when replying, following and
	 * favouriting, so those depend on a load having succeeded.
	 */
	private CDFanerVO<ThreadDetailVariables> threadDetailInfo;

	private ArrayList<UserModel> likePerson = new ArrayList<UserModel>();

	// 帖子
	private com.galvedex.yanyu.vo.threaddetail.Thread thread = null;

	private String special;
	private String tid;
	private String authorid;
	/**
	 * Reply count of the thread; replies + 1 posts, the opening post included, are expected in
	 * total, which sets the page count and the footer state.
	 */
	private int replies = 0;
	private String title;
	private TextView replyTip;

	/**
	 * Share fields filled by RequestCallBack, except the image URL, which the adapter sets; an
	 * empty shareContentUrl means the thread has not loaded, and sharing is refused.
	 */
	private String shareMsg;
	private String shareTitle;
	private String shareImageUrl;
	private String shareContentUrl;

	private View listviewFooter;
	/**
	 * Natural heights of the two footers, measured once in initView so checkHasMore can collapse
	 * one to zero and restore the other.
	 */
	private int noReplyLineHeight = 0;
	private int listViewFooterHeight = 0;

	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;

	private Button manager;
	/**
	 * isJoin turns true when the user's uid is in the activity's apply or verify list; ishd comes
	 * from the intent, and owner marks the thread author, who alone gets the member manager
	 * button.
	 */
	private boolean isJoin = false;
	private boolean ishd = false;
	private boolean owner = false;
	/**
	 * Activity data handed to ManageMember; it stays null until a response carries an activity.
	 */
	private ThreadActivity members;
	private String formhash;

	private Context mContext;
	private InputMethodManager inputMethodManager;
	private GestureDetector gd;
	/**
	 * Minimum vertical fling distance in pixels (100 dp converted in onCreate) beyond which the
	 * reply composer collapses.
	 */
	private int FLIPDISTANCE;

	/**
	 * Images attached to the reply being composed; type 1 marks an image, and an item that already
	 * has an attachment id has been uploaded.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	/**
	 * Paths returned by the album picker for the latest selection.
	 */
	private ArrayList<String> mediaList = new ArrayList<String>();

	private HorizontalListViewAdapter horizonListViewAdapter;
	private HorizontalListView horizonListView;
	private TextView picCount;
	private TextView clueImageNum;
	private TextView clueRed;

	/**
	 * Public request codes; REQUESTCODE_REPLY, REQUESTCODE_MORE and REQUESTCODE_SHARE also serve
	 * as list tag values meaning loading, more available and all loaded.
	 */
	public static final int REQUESTCODE_REPLY = 10001;
	public static final int REQUESTCODE_MORE = 10002;
	public static final int REQUESTCODE_SHARE = 10003;
	public static final int REQUESTCODE_THREAD_DASHANG = 10004;

	/**
	 * Request codes for the camera and album results, handled in onActivityResult.
	 */
	private static final int REQUESTCODE_ADDPIC = 1001;
	private static final int REQUESTCODE_ADDGALLERY = 1002;
	/**
	 * Most recent thumbnail decoded by the strip adapter; onDestroy recycles it.
	 */
	private Bitmap horizonBitmap;
	/**
	 * Output path of the pending camera capture; kept in the saved state so the result can still
	 * be read if the activity is recreated while the camera is open.
	 */
	private String filePath;

	/**
	 * Handler through which UploadImageTask's background thread updates the popup views and shows
	 * toasts.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private ProgressBar fileUploadProgress = null;
	private TextView imageNumProgress = null;
	private TextView fileFailNumProgress = null;

	private SharedPreferences shared;
	/**
	 * Upload counters shown in the popup: fileLen images in this attempt, currentNum started so
	 * far and failNum failed; reply() resets all three.
	 */
	private int fileLen = 0;
	private int currentNum = 0;
	private int failNum = 0;

	int screenWidth = 0;
	private PopupWindow uploadDialog = null;

	/**
	 * Message codes handled by MyHandler; MSG_UPDATE_PROGRESS carries the bar value in arg1,
	 * MSG_SHOW_TOAST_STR the text in obj, and MSG_SHOW_TOAST_RESID a string resource in arg1.
	 */
	public static final int MSG_UPDATE_PROGRESS = 2000;
	public static final int MSG_UPDATE_FAIL_PROGRESS = 2001;
	public static final int MSG_UPDATE_UPLOAD_PROGRESS = 2002;
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = 2004;

	private Button finishBtn;
	private Button retryBtn;
	private Button cancelBtn;
	/**
	 * toAuthor keeps the name put in the hint; replyPost is the post being answered, set by the
	 * adapter callback, and while it is null no repuid, reppid or quote is sent.
	 */
	private String toAuthor;
	private Post replyPost;
	/**
	 * True while a full reload is pending; it makes loadData fetch regardless of the cache and
	 * RequestCallBack clear pageList before storing, and either callback resets it.
	 */
	private boolean refresh = false;

	/**
	 * Intent extras: fall_coin "1" opens the coin screen on create, and hdclose is handed to the
	 * adapter.
	 */
	private String fall_coin;
	private String hdclose;

	/**
	 * Holds the activity weakly so queued upload messages do not keep a finished activity alive; a
	 * message that arrives after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ThreadDetailActivity> mActivity;

		public MyHandler(ThreadDetailActivity activity) {
			mActivity = new WeakReference<ThreadDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ThreadDetailActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					activity.fileUploadProgress.setProgress(msg.arg1);
					break;
				case MSG_UPDATE_FAIL_PROGRESS:
					// Each failure message counts one more failed image and resets the bar for the
					// next file.
					activity.failNum++;
					activity.fileFailNumProgress.setVisibility(View.VISIBLE);
					activity.fileFailNumProgress.setText("共" + activity.failNum + "张图片上传失败");
					activity.fileUploadProgress.setProgress(0);
					break;
				case MSG_UPDATE_UPLOAD_PROGRESS:
					// Sent before each file starts, so the pre-increment shows the number of the
					// file now uploading, e.g. 1/3 for the first of three.
					activity.imageNumProgress.setText("当前上传图片：" + (++activity.currentNum) + "/" + activity.fileLen);
					activity.fileUploadProgress.setProgress(0);
					break;
				case MSG_SHOW_TOAST_STR:
					String tip = (String) msg.obj;
					Utils.showToast(activity, tip);
					break;
				case MSG_SHOW_TOAST_RESID:
					Utils.showToast(activity, msg.arg1);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path when the activity is recreated during a capture.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}

		// Must come before setContentView, after which window features can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);

		tid = getIntent().getStringExtra("tid");
		special = getIntent().getStringExtra("special");
		title = getIntent().getStringExtra("title");
		ishd = getIntent().getBooleanExtra("ishd", false);
		authorid = getIntent().getStringExtra("authorid");
		page = getIntent().getIntExtra("page", 1);
		pid = getIntent().getStringExtra("pid");
		hdclose = getIntent().getStringExtra("hdclose");
		fall_coin = getIntent().getStringExtra("fall_coin");
		// A pid of "0" means no target post, so loading stays at the first post of the page.
		if (StringUtils.equals("0", pid)) {
			pid = null;
		}

		// initView assigns mContext, which the coin intent below needs, so this call must come
		// first.
		initView();

		// 滑动距离---动态判断手机分辨率
		FLIPDISTANCE = DesityUtils.dip2px(this, 100);

		if ("1".equals(fall_coin)) {
			Intent intent = new Intent(mContext, DropCoinActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Binds every view and listener; it runs after the intent extras are read, because ishd and
	 * authorid decide whether the manage button appears.
	 */
	@SuppressLint("WrongViewCast")
	private void initView() {

		mContext = this;

		// Bimp holds picked images statically and shares them with the album screens, so each
		// thread screen starts with an empty selection.
		Bimp.lastCount = 0;
		Bimp.init();
		// The upload popup and its buttons must exist before any reply can show it.
		initPopupWindow();

		shared = getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);

		manager = (Button) findViewById(R.id.manager);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The manage button is offered only on activity threads, and only to a logged-in user
		// whose uid equals the author id from the intent.
		if (ishd) {
			if (CDFanerApplication.isLogin() && ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {

				LoginVariables loginVariables = (LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables();

				String myuid = loginVariables.getMemberUid();

				Log.v("uid", "myuid" + myuid + " " + authorid);

				// 只有活动发起人可以管理成员
				if (myuid.equals(authorid)) {
					owner = true;

					manager.setVisibility(View.VISIBLE);

					manager.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

							Intent i = new Intent(ThreadDetailActivity.this, ManageMember.class);
							Bundle b = new Bundle();
							b.putSerializable("members", members);
							i.putExtras(b);
							startActivity(i);
						}
					});
				}

			}
		}

		stubImage = (ImageView) findViewById(R.id.stub_image);
		changePageLine = (RelativeLayout) findViewById(R.id.change_page_line);
		btnPrePage = (ImageButton) findViewById(R.id.btn_pre_page);
		btnNextPage = (ImageButton) findViewById(R.id.btn_next_page);
		goPage = (EditText) findViewById(R.id.go_page);
		btnComplete = (Button) findViewById(R.id.btn_complete);

		largeIv = (ZoomImageView) findViewById(R.id.large_iv);
		// A single tap closes the large image: the bitmap is cleared so it can be freed, the save
		// button and spinner are hidden, then the exit animation plays.
		largeIv.setSingleTouchListener(new ZoomImageView.SingleTouchListener() {

			@Override
			public void onSingleTouch() {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(ThreadDetailActivity.this, R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);
			}
		});

		largeIv.setClickable(true);
		largeIv.setFocusable(true);
		largeIv.setFocusableInTouchMode(true);
		imgLoading = (ProgressBar) findViewById(R.id.img_loading);
		btnSaveImg = (ImageButton) findViewById(R.id.btn_save_img);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		noReplyLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_reply_view, null);

		replyBar = (LinearLayout) findViewById(R.id.reply_bar);

		btnBack = (ImageButton) findViewById(R.id.btn_back);

		btnMore = (ImageButton) findViewById(R.id.btn_more);
		topShare = (ImageView) findViewById(R.id.top_share);

		bottomIconLike = (ImageView) findViewById(R.id.bottom_icon_like);
		bottomIconFav = (ImageView) findViewById(R.id.bottom_icon_fav);
		bottomIconShare = (ImageView) findViewById(R.id.bottom_icon_share);

		bottomBtnMore = (Button) findViewById(R.id.bottom_btn_more);
		bottomBtnSend = (Button) findViewById(R.id.bottom_btn_send);
		bottomBtnSend.setClickable(true);

		bottomMoreLayout = (LinearLayout) findViewById(R.id.bottom_more_layout);
		BottomReplyEditText = (EditText) findViewById(R.id.et_bottom_reply);
		bottomHorizonScrollViewLayout = (LinearLayout) findViewById(R.id.bottom_horizonscrollview_layout);
		zanbtn_Replytip_Layout = (LinearLayout) findViewById(R.id.zanbtn_replytip_layout);
		more_Edittext_SendBtn_Layout = (LinearLayout) findViewById(R.id.more_edittext_send_layout);

		picCount = (TextView) findViewById(R.id.picCount);
		clueImageNum = (TextView) findViewById(R.id.imageNum);
		clueRed = (TextView) findViewById(R.id.clueCount);
		replyTip = (TextView) findViewById(R.id.reply_tip);
		replyTip.setHint(R.string.reply_tip);
		horizonListView = (HorizontalListView) findViewById(R.id.horizon_listview);

		tvTitle.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listviewFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);

		// Both footers are added before setAdapter; checkHasMore later removes or resizes them
		// depending on whether more replies exist.
		listView.getRefreshableView().addFooterView(listviewFooter);
		listView.getRefreshableView().addFooterView(noReplyLine);

		listAdapter = new ThreadDetailAdapter(this, hdclose);
		// The adapter asks for the composer when a reply link is tapped; post is the post being
		// answered, or null with user holding the name to answer.
		listAdapter.setBottomShowCallBack(new BottmShowCallBack() {

			@Override
			public void bottomShowCallBack(Post post, String user) {
				replyBar.setVisibility(View.GONE);
				zanbtn_Replytip_Layout.setVisibility(View.GONE);
				more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
				BottomReplyEditText.setVisibility(View.VISIBLE);

				if (post != null) {
					BottomReplyEditText.setHint("回复 " + post.getAuthor());
					toAuthor = post.getAuthor();
				} else {
					toAuthor = user;
					BottomReplyEditText.setHint("回复 " + user);
				}

				showKeyboard(BottomReplyEditText);
				replyPost = post;

			}
		});
		// The adapter shares pageList itself, so changes made here show after
		// notifyDataSetChanged.
		listAdapter.setPageList(pageList);
		listAdapter.setTid(tid);
		listAdapter.setPostChange(postChange);

		listAdapter.setShowImage(new ShowImage() {

			@Override
			public void show(String imageUrl, String smallImgUrl) {
				showImage(imageUrl, smallImgUrl);
			}
		});
		listAdapter.setShareImageInfo(new ShareImageInfo() {

			@Override
			public void setShareImageUrl(String shareImageUrl) {
				ThreadDetailActivity.this.shareImageUrl = shareImageUrl;
			}
		});
		listView.getRefreshableView().setAdapter(listAdapter);

		// Measured with UNSPECIFIED specs to get each footer's natural height before it is laid
		// out.
		noReplyLine.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		noReplyLineHeight = noReplyLine.getMeasuredHeight();

		listviewFooter.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		listViewFooterHeight = listviewFooter.getMeasuredHeight();

		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// A pull reloads from page 1 with refresh set, so the cached pages are dropped once the
		// response arrives.
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(ThreadDetailActivity.this, "DisplayRefresh");
				refresh = true;
				loadData(1, null, "正在刷新...");
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (pageList != null) {

					boolean scrollEnd = false;
					try {
						// The footer is taken as reached when it sits one position before the last
						// visible row, since the pull-to-refresh list adds its own footer after it;
						// getPositionForView can throw for a detached view, which counts as not
						// reached.
						if (view.getPositionForView(listviewFooter) == (view.getLastVisiblePosition() - 1))
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					// The list tag holds the load state; only REQUESTCODE_MORE, set by
					// checkHasMore while posts are missing, lets reaching the footer start a load,
					// and the tag switches to REQUESTCODE_REPLY at once so later scrolls wait for
					// the response.
					int lvDataState = StringUtils.toInt(listView.getTag());
					if (scrollEnd && lvDataState == REQUESTCODE_MORE) {
						listView.setTag(REQUESTCODE_REPLY);
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);

						// Loads the first page that is absent or shorter than ppp; e.g. cached
						// sizes 10, 10, 4 give page 3. If every cached page is full, loadPage
						// stays 1.
						int loadPage = 1;
						if (pageList != null) {
							int len = pageList.size();
							for (int i = 0; i < len; ++i) {
								if (pageList.get(i) == null || pageList.get(i).size() < ppp) {
									loadPage = i + 1;
									break;
								}
							}
						}
						loadData(loadPage, pid, "");
					}
				}
			}
		});

		btnMore.setOnClickListener(this);
		topShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		replyBar.setOnClickListener(this);

		bottomIconShare.setOnClickListener(this);
		bottomIconLike.setOnClickListener(this);
		bottomIconFav.setOnClickListener(this);

		btnPrePage.setOnClickListener(this);
		btnNextPage.setOnClickListener(this);
		btnComplete.setOnClickListener(this);

		goPage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Clamps the typed page to the page count: with 5 pages, typing 8 is replaced by 5
				// with the cursor at the end, and the nested change this causes passes the check,
				// so it does not repeat; text that is not a number parses as 0 and is left alone.
				int val = 0;
				try {
					val = Integer.valueOf(s.toString());
				} catch (Exception e) {

				}
				if (val > pageList.size()) {
					goPage.setText(String.valueOf(pageList.size()));
					Selection.setSelection(goPage.getEditableText(), String.valueOf(pageList.size()).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The send button is disabled while a reply is in flight, so it is enabled again whenever
		// the screen returns.
		bottomBtnSend.setClickable(true);
		// Loads the start page on first resume; later resumes keep the cached pages.
		if (pageList.size() == 0) {
			loadData(page, pid);
		}

		CacheHelper.init(mContext);
		// When CacheHelper reports a successful join, loadData runs again for the current page; it
		// reaches the network only if that page is incomplete in the cache.
		if (CacheHelper.getInstance().getJoinSuccess()) {
			Log.e(TAG, "---getJoinSuccess---");
			loadData(page, pid);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	/**
	 * Post to scroll to, taken from the intent; null means the top of the page.
	 */
	private String pid;

	/**
	 * These overloads fill in isReply false and a default progress text; scroll loads pass an
	 * empty text.
	 */
	private void loadData(int loadPage, String pid, String msg) {
		loadData(loadPage, pid, false, msg);
	}

	private void loadData(int loadPage, String pid) {
		loadData(loadPage, pid, "正在加载....");
	}

	/**
	 * Fetches page loadPage from the server unless it is cached complete; a page holding exactly
	 * ppp posts is shown straight from pageList. A partly filled page, such as a last page of 4
	 * with ppp 10, is fetched again each time, so new replies appear.
	 */
	private void loadData(int loadPage, String pid, boolean isReply, String msg) {
		int groupPosition = loadPage - 1;
		if (refresh || pageList == null || pageList.size() < loadPage || pageList.get(groupPosition) == null || pageList.get(groupPosition).size() <= 0 || pageList.get(groupPosition).size() != ppp) {
			/* 本地没有该页的完整数据时，从网络加载该页 */
			HttpRequest.getThreadDetail(this, msg, loadPage, tid, ppp, new RequestCallBack(this, loadPage, pid));
		} else {
			// page changes only after scrolling, so the page buttons read the page now shown.
			gotoFloor(loadPage, pid);
			page = loadPage;
		}
	}

	/**
	 * Scrolls to the first post of loadPage, or to the post whose pid matches when pid is set; the
	 * floor is the count of posts on all earlier pages plus the posts before the match on this
	 * page; e.g. pages of 10 and 10, loadPage 3 and the match fourth on page 3
	 * gives floor 23.
	 */
	private void gotoFloor(int loadPage, String pid) {
		Log.e(TAG, "");
		int floor = 0;
		if (pageList != null) {
			int len = pageList.size();
			for (int i = 0; i < len && i < loadPage; ++i) {
				if (i < loadPage - 1) {
					floor += pageList.get(i) == null ? 0 : pageList.get(i).size();
				} else {
					// Without a pid nothing on the target page is counted, so the list lands on
					// that page's first post; if the pid is not on the page, every post on it is
					// counted.
					if (!StringUtils.isEmpty(pid)) {
						for (Post post : pageList.get(i)) {
							if (!post.getPid().equalsIgnoreCase(pid)) {
								floor++;
							} else {
								break;
							}
						}
					}
				}
			}
			listView.getRefreshableView().setSelection(floor);
		} else {
			listView.getRefreshableView().setSelection(0);
		}

	}

	/**
	 * Handles the top bar, bottom bar, composer and page-jump buttons; a click on
	 * R.id.btn_location falls through every branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (v == bottomBtnSend) {
			// 完成评论---通知已经完成评论动作
			String replyWord = BottomReplyEditText.getText().toString();
			// Send is disabled before reply() so a second tap cannot post twice; the reply
			// request's callbacks and onResume enable it again.
			if (canSend(replyWord)) {
				bottomBtnSend.setClickable(false);
				reply();
			} else {
				Utils.showToast(mContext, "亲,回复内容不能少于3个字~");
			}

		} else if (id == R.id.btn_take_picture) {
			// The camera limit is checked against Bimp's shared selection, which the camera result
			// also adds to.
			if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
				selectPicFromCamera();
			} else {
				Utils.showToast(mContext, R.string.out_of_max_image_num);
			}

		} else if (id == R.id.btn_picture) {
			/**
			 * 目前只支持一次选择图片模式
			 */
			if (Bimp.tempSelectBitmap.size() == 0) {
				selectPicFromLocal();
			} else {
				// With images already picked, this button reopens the thumbnail strip instead of
				// the album.
				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
			}

		} else if (id != R.id.btn_location) {
			if (v == btnBack) {
				// Clearing the shared selection and finishing the screens in
				// PublicWay.activityList leaves no picked image or picker screen behind when the
				// thread closes.
				Bimp.tempSelectBitmap.clear();
				hideKeyboard();
				for (int i = 0; i < PublicWay.activityList.size(); i++) {
					if (null != PublicWay.activityList.get(i)) {
						PublicWay.activityList.get(i).finish();
					}
				}
				finish();
			} else if (v == btnMore) {

				if (thread == null) {
					Utils.showToast(this, "请等待帖子内容加载成功");
				}

				Intent intent = new Intent(this, ThreadDetailMoreActivity.class);
				// The page count is passed as totalPage; the chosen action comes back through
				// onActivityResult under REQUESTCODE_MORE.
				intent.putExtra("totalPage", pageList.size());
				startActivityForResult(intent, REQUESTCODE_MORE);
			} else if (v == replyBar) {
				// 点击回复
				if (threadDetailInfo != null && thread != null) {
					// The composer opens only after the thread has loaded, since sendText reads
					// threadDetailInfo; the red clue shows when images are already picked.
					replyBar.setVisibility(View.GONE);
					zanbtn_Replytip_Layout.setVisibility(View.GONE);

					more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
					BottomReplyEditText.setVisibility(View.VISIBLE);

					if (Bimp.tempSelectBitmap.size() != 0) {
						clueRed.setVisibility(View.VISIBLE);
					}

					replyTip.setHint(R.string.reply_tip);
					BottomReplyEditText.setHint(R.string.reply_tip);

					showKeyboard(BottomReplyEditText);
				} else {
					Utils.showToast(this, "请等待帖子内容加载成功");
				}
			} else if (v == bottomIconLike) {
				// Disabled until the like request answers, so repeated taps send one request;
				// LikeClickListener enables it again on a server message.
				if (thread != null) {
					CDFanerApplication application = (CDFanerApplication) getApplication();
					if (CDFanerApplication.isLogin()) {
						bottomIconLike.setClickable(false);

						new LikeClickListener(thread).onClick(bottomIconLike);
					} else {
						Utils.showToast(this, "您尚未登录！");
					}
				}

			} else if (v == bottomIconFav) {
				// 收藏
				if (thread != null) {

					CDFanerApplication application = (CDFanerApplication) getApplication();
					if (CDFanerApplication.isLogin()) {
						bottomIconFav.setClickable(false);

						new FavClickListener(thread).onClick(bottomIconFav);
					} else {
						Utils.showToast(mContext, "您尚未登录！");
					}
				}

			} else if (v == bottomIconShare) {
				// 分享
				if (StringUtils.isEmpty(shareContentUrl)) {
					Utils.showToast(this, "请等待帖子内容加载成功");
				} else {
					Intent intent = new Intent(this, ShareActivity.class);
					intent.putExtra("title", shareTitle);
					intent.putExtra("tid", tid);
					intent.putExtra("imageUrl", shareImageUrl);
					intent.putExtra("content", shareMsg);
					intent.putExtra("contentUrl", shareContentUrl);
					startActivity(intent);
				}
			} else if (v == topShare) {

				if (StringUtils.isEmpty(shareContentUrl)) {
					Utils.showToast(this, "请等待帖子内容加载成功");
				} else {
					Intent intent = new Intent(this, ShareActivity.class);
					intent.putExtra("title", shareTitle);
					intent.putExtra("tid", tid);
					intent.putExtra("imageUrl", shareImageUrl);
					// This flag is the only extra that differs from the bottom share button's
					// intent.
					intent.putExtra("isHD", true);
					intent.putExtra("content", shareMsg);
					intent.putExtra("contentUrl", shareContentUrl);
					startActivity(intent);
				}
			} else if (v == tvTitle) {
				// Tapping the title scrolls back to the first row.
				listView.getRefreshableView().setSelection(0);
			} else if (v == btnPrePage) {
				// Refuses at page 1; otherwise loadData either scrolls to the cached previous page
				// or fetches it.
				if (1 >= page) {
					Utils.showToast(this, "已经是第一页数据了");
				} else {
					changePageLine.setVisibility(View.GONE);
					loadData(page - 1, null, "正在加载第" + (page - 1) + "页数据");
				}
			} else if (v == btnNextPage) {
				// The last page is pageList.size(), which RequestCallBack derives from the reply
				// count.
				if (page >= pageList.size()) {
					Utils.showToast(this, "已经是最后一页数据了");
				} else {
					changePageLine.setVisibility(View.GONE);
					loadData(page + 1, null, "正在加载第" + (page + 1) + "页数据");

				}
			} else if (v == btnComplete) {
				// An empty field means the current page; text that fails to parse leaves val at 1,
				// and values outside 1 to pageList.size() are refused.
				int val = 1;
				if (StringUtils.isEmpty(goPage.getEditableText().toString())) {
					val = page;
				} else {
					try {
						val = Integer.valueOf(goPage.getEditableText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (val < 1 || val > pageList.size()) {
					Utils.showToast(this, "输入页码不正确");
				} else {
					// 收起键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(goPage.getWindowToken(), 0);

					changePageLine.setVisibility(View.GONE);
					loadData(val, null, "正在加载第" + val + "页数据");
				}
			}
		}

	}

	/**
	 * Lets post text views jump to another page and post through loadData.
	 */
	private PostChange postChange = new PostChange() {

		@Override
		public void changePost(int page, String pid) {
			loadData(page, pid);
		}
	};

	// 相册
	public void selectPicFromLocal() {
		MobclickAgent.onEvent(ThreadDetailActivity.this, "ShowAlbum");
		if (DEBUG)
			Log.i(TAG, "相册");
		// The album is limited to the slots left, counted from itemList; e.g. 3 attached images
		// give max_multi_select 6. The app's own image cache folder is passed as a folder not to
		// show.
		int num = getImageNum();
		if (num >= MAX_IMAGE_NUM) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("max_multi_select", MAX_IMAGE_NUM - num);
			intent.putExtra("not_show", new String[] { Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.yanyu" + File.separator + "imgCache" });
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		}
	}

	// 拍照
	private void selectPicFromCamera() {
		// Needs external storage; the timestamped output path is stored in filePath before
		// launching, and the result handler reads the photo from there.
		MobclickAgent.onEvent(ThreadDetailActivity.this, "ShowCamera");
		if (!Utils.isStorageExists()) {
			Utils.showToast(mContext, R.string.sd_card_is_not_exist_need_to_mount);
		} else if (getImageNum() >= MAX_IMAGE_NUM) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			if (DEBUG)
				Log.i(TAG, "拍照");
			File out = new File(FileUtils.DIRECTORY, "yanyu" + System.currentTimeMillis() + ".jpg");
			// Creates the directory so the camera app can write the file into it.
			out.getParentFile().mkdirs();
			filePath = out.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, REQUESTCODE_ADDPIC);
		}
	}

	// 更多
	public void toggleMore(View view) {
		// Acts only while the more panel is hidden, so a second call while it shows does nothing;
		// the badge shows how many images are picked.
		if (bottomMoreLayout.getVisibility() == View.GONE) {
			hideKeyboard();
			replyBar.setVisibility(View.GONE);
			if (Bimp.tempSelectBitmap.size() != 0) {
				picCount.setVisibility(View.VISIBLE);
				clueRed.setVisibility(View.VISIBLE);
				picCount.setText(Bimp.tempSelectBitmap.size() + "");
			} else {
				picCount.setVisibility(View.GONE);
			}
			bottomMoreLayout.setVisibility(View.VISIBLE);
			bottomHorizonScrollViewLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the keyboard from whichever view has focus; with no focused view nothing is done.
	 */
	private void hideKeyboard() {
		// 当键盘显示时隐藏键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Focuses the view and asks the input method to show the keyboard for it.
	 */
	private void showKeyboard(View editText) {
		editText.setFocusable(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/**
	 * 底部水平滚动adapter
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		/**
		 * Feeds the thumbnail strip above the composer from itemList, with one extra last cell as
		 * the add-image tile.
		 */
		private Context mContext;
		private LayoutInflater mInflater;

		private List<ContentItem> contentItemList;

		public HorizontalListViewAdapter(Context context, List<ContentItem> contentItemList) {
			mContext = context;
			this.contentItemList = contentItemList;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One cell more than the items, for the add tile; e.g. 3 images give 4 cells.
			return contentItemList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private ImageView del;
			private ImageView mImage;
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
				holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
				holder.del = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is reset on each bind because convertView may come from the add tile,
			// which hides these.
			holder.del.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.VISIBLE);

			// At position 9 the list already holds nine images, so the add tile is hidden; below
			// the limit, tapping it opens the album.
			if (position == getCount() - 1) {
				if (position == 9) {
					convertView.setVisibility(View.GONE);
				}
				holder.del.setVisibility(View.INVISIBLE);

				if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hot_set_icon_photo_add, holder.mImage);
					holder.mImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							selectPicFromLocal();
						}
					});
				}
			} else {
				final ContentItem contentItem = contentItemList.get(position);
				if (contentItem != null && contentItem.getUrl() != null) {
					// Decodes each thumbnail at 80 by 120 on the UI thread during binding; the
					// last decoded bitmap stays in horizonBitmap.
					horizonBitmap = convertToBitmap(contentItem.getUrl(), 80, 120);

					holder.mImage.setImageBitmap(horizonBitmap);
				}
				holder.del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						// Removes the image from the strip's list (itemList itself) and from
						// Bimp's selection by its origin path, then shows picked and 9 minus
						// picked and hides the red dot once none remain.
						contentItemList.remove(contentItem);
						if (contentItem != null && contentItem.getUrl() != null) {
							Bimp.removeByUrl(contentItem.getOrigin());
						}

						clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张，" + "还剩" + (9 - Bimp.tempSelectBitmap.size()) + "张可选");
						clueRed.setVisibility(View.VISIBLE);
						if (Bimp.tempSelectBitmap.size() == 0) {
							clueRed.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});

				holder.mImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						// Tapping a thumbnail opens a preview of that item at its position.
						Intent intent = new Intent(mContext, PicActivity.class);
						intent.putExtra("item", contentItem);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		/**
		 * Decodes the file with a sample size, then scales it to exactly orgWidth by orgHeight
		 * whatever its aspect. The first pass reads only the size; the sample size is the larger
		 * of the two ratios, truncated, e.g. 1000x900 into 80x120 gives 12.5 and 7.5, so 12. An
		 * image no larger than the target keeps ratio 0.
		 */
		public Bitmap convertToBitmap(String path, int orgWidth, int orgHeight) {

			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inJustDecodeBounds = true;

			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			BitmapFactory.decodeFile(path, opts);

			int width = opts.outWidth;
			int height = opts.outHeight;
			float scaleWidth = 0.f, scaleHeight = 0.f;
			if (width > orgWidth || height > orgHeight) {
				// 注意！！这里width 和 height 要和压缩的刻度对应，否则你压缩的刻度是width，你实际操作的却成了height
				scaleWidth = ((float) width) / orgWidth;
				scaleHeight = ((float) height) / orgHeight;
			}

			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth, scaleHeight);
			opts.inSampleSize = (int) scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
			return Bitmap.createScaledBitmap(weak.get(), orgWidth, orgHeight, true);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			case REQUESTCODE_ADDGALLERY:
				// Each chosen path is downscaled to DEFAULT_IMAGE_WIDTH, and the returned path
				// becomes the item URL while the chosen path is kept as origin; a path that fails
				// is skipped with a toast, and the rest still load.
				mediaList = (ArrayList<String>) data.getSerializableExtra("selectedPaths");

				if (mediaList != null && !mediaList.isEmpty()) {
					String path;
					for (String string : mediaList) {
						try {
							path = ImageUtils2.scaleBitmap(mContext, Uri.parse(string), DEFAULT_IMAGE_WIDTH);
							itemList.add(new ContentItem(1, null, path, null, string));
						} catch (Exception e) {
							e.printStackTrace();
							sendShowToastMessage(R.string.choose_pic_failure);
						}
					}
					// itemList.size() also counts images attached earlier, so the strip shows if
					// any image is attached.
					if (itemList.size() > 0) {
						bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
						bottomMoreLayout.setVisibility(View.GONE);
						initHorizonScrollView();
					} else {
						bottomHorizonScrollViewLayout.setVisibility(View.GONE);
					}
				}
				break;

			case REQUESTCODE_ADDPIC:
				try {
					// Reads the photo from filePath set before the camera launched; it is also
					// added to Bimp's selection and passed to FileUtils.mediaScan.
					String path = ImageUtils2.scaleBitmap(mContext, Uri.fromFile(new File(filePath)), DEFAULT_IMAGE_WIDTH);
					itemList.add(new ContentItem(1, null, path, null, filePath));

					// 保存发布图片到内存
					ImageItem takePhoto = new ImageItem();
					takePhoto.imagePath = filePath;
					takePhoto.thumbnailPath = path;

					Bimp.tempSelectBitmap.add(takePhoto);

					FileUtils.mediaScan(mContext, new File(filePath));
					if (path != null) {
						bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
						bottomMoreLayout.setVisibility(View.GONE);
						initHorizonScrollView();
					} else {
						bottomHorizonScrollViewLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendShowToastMessage(R.string.take_pic_failure);
				}

				break;

			case REQUESTCODE_THREAD_DASHANG:
				// Adds the tip amount to the stored total and appends the tipper to the list,
				// changing the cached response in place so the adapter shows it without a reload;
				// e.g. total "20" and coin "5" become "25".
				DaShangModel dashangModel = (DaShangModel) data.getSerializableExtra("dashangmodel");

				if (threadDetailInfo.getVariables().getDaShangResult() != null) {
					DaShangResult daShangResult = threadDetailInfo.getVariables().getDaShangResult();
					if (daShangResult.getTotal() != null) {
						int total = Integer.valueOf(daShangResult.getTotal());
						if (dashangModel.getCoinNum() != null) {
							total += Integer.valueOf(dashangModel.getCoinNum());
						}
						daShangResult.setTotal(total + "");
					}

					ArrayList<DaShangModel> list = daShangResult.getDaShangList();
					list.add(dashangModel);
					daShangResult.setDaShangList(list);
					listAdapter.setDaShangResult(daShangResult);
				}
				listAdapter.notifyDataSetChanged();

				break;
			case REQUESTCODE_REPLY:
				// The reply screen reports the floor and pid of the new post, and floor is passed
				// to loadData as the page number.
				int floor = data.getIntExtra("floor", 1);
				String pid = data.getStringExtra("pid");

				loadData(floor, pid, true, "正在加载回复...");
				break;

			case REQUESTCODE_MORE:
				// A missing action extra counts as cancel.
				int action = data.getIntExtra("action", ACTION_CANCEL);
				switch (action) {
				case ACTION_CANCEL:
					break;

				case ACTION_REFRESH:
					MobclickAgent.onEvent(ThreadDetailActivity.this, "DisplayRefresh");
					refresh = true;
					loadData(1, null, "正在刷新...");
					break;
				case ACTION_CHANGE_PAGE:
					MobclickAgent.onEvent(ThreadDetailActivity.this, "JumpPage");

					// With a single page there is nothing to jump to, so the page bar is not
					// shown.
					if (pageList.size() <= 1) {
						Utils.showToast(this, "当前帖子只有一页数据，不需要翻页");
						return;
					}

					changePageLine.setVisibility(View.VISIBLE);

					goPage.setText("");
					goPage.setHint(page + "/" + pageList.size());
					goPage.requestFocus();
					// The keyboard is requested after 500 ms, which gives the page bar time to
					// become visible and take focus.
					goPage.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(goPage, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 500);

					break;

				case ACTION_ADD_FOLLOW:
					MobclickAgent.onEvent(ThreadDetailActivity.this, "FollowFromDispay");
					addFollow();
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds a new adapter over itemList each time images are added and refreshes the picked and
	 * remaining counts out of 9.
	 */
	private void initHorizonScrollView() {
		horizonListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), itemList);
		horizonListView.setAdapter(horizonListViewAdapter);
		clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张，" + "还剩" + (9 - Bimp.tempSelectBitmap.size()) + "张可选");
		clueRed.setVisibility(View.VISIBLE);
	}

	/**
	 * Routes a resource toast through mHandler so it is shown on the handler's thread.
	 */
	private void sendShowToastMessage(int msgId) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = msgId;
		msg.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(msg);
	}

	/**
	 * Counts type 1 items, the images attached to the reply.
	 */
	private int getImageNum() {
		int num = 0;
		for (ContentItem item : itemList) {
			if (item.getType() == 1) {
				num++;
			}
		}
		return num;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open large image and consumes the key; otherwise the activity
		// finishes.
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
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Placeholder decoded from the cached small image while the large one loads; it is recycled on
	 * failure or cancel.
	 */
	private Bitmap showBitmap;

	/**
	 * 获取大图
	 * 
	 * @param imageUrl
	 * @param smallImgUrl
	 */
	public void showImage(final String imageUrl, final String smallImgUrl) {
		// Shows the large image over the list; while it loads, the small version from the disk
		// cache fills stubImage, and a missing cache file or an out-of-memory error leaves the
		// stub blank instead of failing.
		largeIv.setVisibility(View.VISIBLE);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
		ImageLoader.getInstance().displayImage(imageUrl, largeIv, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imgLoading.setVisibility(View.VISIBLE);
				stubImage.setVisibility(View.VISIBLE);

				try {
					showBitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiscCache().get(smallImgUrl).getAbsolutePath());
					stubImage.setImageBitmap(showBitmap);
				} catch (Exception e) {
					stubImage.setImageResource(0);
				} catch (OutOfMemoryError e) {
					if (showBitmap != null && !showBitmap.isRecycled()) {
						showBitmap.recycle();//回收图片所占的内存  
						Log.e(TAG, "---ThreadDetailActivity  onLoadingCancelled showBitmap回收----");
						showBitmap = null;
					}
					System.gc();//提醒系统及时回收   
					stubImage.setImageResource(0);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Utils.showToast(ThreadDetailActivity.this, "图片加载失败");
				if (showBitmap != null && !showBitmap.isRecycled()) {
					showBitmap.recycle();//回收图片所占的内存  
					Log.e(TAG, "---ThreadDetailActivity  onLoadingFailed showBitmap回收----");
					showBitmap = null;
				}
				System.gc();//提醒系统及时回收   
				imgLoading.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
				largeIv.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap loadedImage) {
				imgLoading.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
				// The save button is offered only if the viewer was not closed during loading; it
				// saves the loaded bitmap.
				if (largeIv.isShown()) {
					btnSaveImg.setVisibility(View.VISIBLE);
					btnSaveImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.saveImage(ThreadDetailActivity.this, loadedImage);
						}
					});
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imgLoading.setVisibility(View.GONE);
				largeIv.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
				if (showBitmap != null && !showBitmap.isRecycled()) {
					showBitmap.recycle();//回收图片所占的内存  
					Log.e(TAG, "---ThreadDetailActivity  onLoadingCancelled showBitmap回收----");
					showBitmap = null;
				}
				System.gc();//提醒系统及时回收   
			}
		});
		Animation animation = AnimationUtils.loadAnimation(ThreadDetailActivity.this, R.anim.zoom_enter);
		animation.setDuration(300);
		largeIv.startAnimation(animation);
	}

	/**
	 * Follows the thread author with the loaded response's formhash, sending empty values before a
	 * load. A null message counts as failure; follow_add_succeed shows the server text, and other
	 * values show their text or a default failure.
	 */
	public void addFollow() {
		String formhash = "";
		if (threadDetailInfo != null && threadDetailInfo.getVariables() != null) {
			formhash = threadDetailInfo.getVariables().getFormhash();
		}
		HttpRequest.addFollow(this, formhash, thread == null ? "" : thread.getAuthorid(), "正在添加收听...", new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				if (cdfaner.getMessage() == null) {
					Utils.showToast(ThreadDetailActivity.this, R.string.add_follow_failure);
				} else {
					if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_add_succeed")) {
						Utils.showToast(ThreadDetailActivity.this, cdfaner.getMessage().getMessagestr());
					} else if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
						Utils.showToast(ThreadDetailActivity.this, R.string.add_follow_failure);
					} else {
						Utils.showToast(ThreadDetailActivity.this, cdfaner.getMessage().getMessagestr());
					}
				}
			}

		});
	}

	/**
	 * Allows sending with any picked image, or with text of at least 3 characters; e.g. "ok" alone
	 * is refused.
	 */
	private boolean canSend(String text) {
		return Bimp.tempSelectBitmap.size() != 0 || (text != null && !"".equals(text) && text.length() >= 3);
	}

	/**
	 * Uploads only images that have no attachment id yet, so a retry after a partial failure
	 * resends just the failed ones; with none to upload, the text goes out at once. A user who is
	 * not logged in is sent to the login screen.
	 */
	private void reply() {
		if (CDFanerApplication.isLogin()) {
			ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
			for (ContentItem item : itemList) {
				if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId())) {
					imageList.add(item);
				}
			}

			if (imageList.size() > 0) {
				fileLen = imageList.size();
				currentNum = 0;
				failNum = 0;
				showUploadDialog();
				new UploadImageTask().execute(imageList.toArray(new ContentItem[imageList.size()]));
			} else {
				String text = BottomReplyEditText.getText().toString();
				sendText(text);
			}
		} else {
			Utils.showToast(this, R.string.unlogin);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void showUploadDialog() {
		finishBtn.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);

		// Centres the popup over the frame layout with the finish and retry buttons hidden until
		// the upload ends.
		uploadDialog.showAtLocation((View) findViewById(R.id.frameLayout), Gravity.CENTER, 0, 0);
	}

	/**
	 * Uploads each image in turn on a background thread with the user's hash and uid as form
	 * fields; UploadUtil gets mHandler to report per-file progress.
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();

			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());
			for (ContentItem contentItem : params) {
				mHandler.sendEmptyMessage(MSG_UPDATE_UPLOAD_PROGRESS);
				String content = UploadUtil.uploadFile2(new File(contentItem.getUrl()), map, "http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1", mHandler);
				if (DEBUG)
					Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")" + content);
				if (TextUtils.isEmpty(content)) {
					content = "";
				}

				// A response counts as success only with exactly five fields split on '|', the
				// second equal to "0" and a third that is neither empty nor "0"; that third field
				// becomes the attachment id.
				String[] str = content.split("\\|");
				if (str.length == 5) {
					if (!TextUtils.equals(str[1], "0") || TextUtils.isEmpty(str[2]) || "0".equals(str[2])) {
						mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
					} else {
						contentItem.setAttachmentId(str[2]);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When images failed, retry and finish wait for the user, and finish sends the reply
			// with the images that did upload; with no failures the reply is sent at once.
			if (result) {
				finishBtn.setVisibility(View.VISIBLE);
			}
			if (failNum > 0) {
				if (result) {
					finishBtn.setVisibility(View.VISIBLE);
				}
				retryBtn.setVisibility(View.VISIBLE);
			} else {
				String text = BottomReplyEditText.getText().toString();
				sendText(text);
			}
		}
	}

	/**
	 * Appends a centred attachimg tag after the text for each uploaded image, leaving out images
	 * with no attachment id; e.g. "hi" and id 123 give
	 * "hi[align=center][attachimg]123[/attachimg][/align]".
	 */
	private String constuctText(ArrayList<ContentItem> list, String text) {
		StringBuilder builder = new StringBuilder();
		builder.append(text);
		for (ContentItem contentItem : list) {
			if (contentItem.getType() == 1 && !TextUtils.isEmpty(contentItem.getAttachmentId())) {
				builder.append("[align=center][attachimg]").append(contentItem.getAttachmentId()).append("[/attachimg][/align]");
			}
		}

		String str = builder.toString();

		return str;
	}

	/**
	 * Builds the reply form and posts it; message holds the text and image tags, and a reply to a
	 * post adds repuid and, if that post has text, reppid plus a quote of its author, time and
	 * body.
	 */
	private void sendText(String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("message", constuctText(itemList, text));
		map.put("allownoticeauthor", "1");
		map.put("mobiletype", "2");
		if (replyPost != null) {
			map.put("repuid", replyPost.getAuthorid());
		}
		// Location is added when the application's location mode is off and an address is stored,
		// as longitude|latitude|address.
		if (!((CDFanerApplication) getApplication()).getLocationMode() && !shared.getString("loc_address", "").equals("")) {
			map.put("location", shared.getString("loc_longitude", "") + "|" + shared.getString("loc_latitude", "") + "|" + shared.getString("loc_address", ""));
		}
		if (replyPost != null && !TextUtils.isEmpty(Html.fromHtml(replyPost.getMessage()))) {
			map.put("reppid", replyPost.getPid());
			// dbdateline is in seconds, so it is multiplied by 1000 before building the Date.
			map.put("noticetrimstr", "[quote]" + replyPost.getAuthor() + " 发表于 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(replyPost.getDbdateline()) * 1000)) + "\n " + Html.fromHtml(replyPost.getMessage()) + "[/quote]");

		}
		for (ContentItem item : itemList) {
			if (item.getType() == 1) {
				map.put("attachnew[" + item.getAttachmentId() + "][description]", "");
			}
		}
		if (DEBUG)
			Log.d(TAG, "reply text:" + text);
		// The thread's formhash is replaced by the login formhash whenever the user is logged in.
		String formhash = threadDetailInfo.getVariables().getFormhash();
		if (CDFanerApplication.isLogin()) {
			formhash = ((LoginVariables) ((CDFanerApplication) this.getApplicationContext()).getLoginInfo().getVariables()).getFormhash();
		}

		HttpRequest.reply(this, this.getResources().getString(R.string.replying), formhash, threadDetailInfo.getVariables().getFid(), threadDetailInfo.getVariables().getThread().getTid(), map, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

			@Override
			public void onSuccess(CDFanerVO cdFaner) {
				bottomBtnSend.setClickable(true);
				if (cdFaner.getMessage() == null) {
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					Utils.showToast(mContext, R.string.fastreply_failure);
				} else if (TextUtils.isEmpty(cdFaner.getMessage().getMessageval())) {
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					Utils.showToast(mContext, R.string.fastreply_failure);
				} else if (cdFaner.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
					// A no-permission reply means the session is gone, so login info and cookies
					// are dropped and the login screen opens.
					Utils.showToast(mContext, cdFaner.getMessage().getMessagestr());
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					((CDFanerApplication) getApplication()).setLoginInfo(null);
					HttpRequest.removeCookie();
					((CDFanerApplication) getApplication()).logout();

					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(), "post_reply_succeed") || TextUtils.equals(cdFaner.getMessage().getMessageval(), "cdfer_post_reply_succeed")) {
					// Either success value clears and collapses the composer, then loads the page
					// holding the new post at the floor and pid from the response.
					Utils.showToast(mContext, R.string.fastreply_success);

					bottomBtnSend.setClickable(true);
					BottomReplyEditText.setText("");
					Bimp.tempSelectBitmap.clear();
					itemList.clear();
					replyTip.setHint(R.string.reply_tip);

					uploadDialog.dismiss();
					replyBar.setVisibility(View.VISIBLE);
					bottomMoreLayout.setVisibility(View.GONE);
					bottomHorizonScrollViewLayout.setVisibility(View.GONE);

					zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
					more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
					BottomReplyEditText.setVisibility(View.GONE);
					clueRed.setVisibility(View.GONE);

					hideKeyboard();
					loadData(((FastReplyVariables) cdFaner.getVariables()).getFloor(), ((FastReplyVariables) cdFaner.getVariables()).getPid(), true, "正在加载回复...");
				} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(), "smstong_consfids_notice")) {
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					Utils.showDialog(mContext, cdFaner.getMessage().getMessagestr());
				} else if (!TextUtils.isEmpty(cdFaner.getMessage().getMessagestr())) {
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					Utils.showToast(mContext, cdFaner.getMessage().getMessagestr());
				} else {
					bottomBtnSend.setClickable(true);
					uploadDialog.dismiss();
					Utils.showToast(mContext, R.string.fastreply_failure);
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				bottomBtnSend.setClickable(true);
				super.onFailure(errorMsg);
			}

		});

	}

	/**
	 * Cleans the message and cuts it to 50 characters plus "..."; e.g. 60 characters give the
	 * first 50 followed by three dots.
	 */
	private String formatMessage(String message) {
		String s = clearContent(message);
		return s.length() > 50 ? s.substring(0, 50) + "..." : s;
	}

	/**
	 * Removes line breaks, scripts, images, quotes, font and link tags, divs, &nbsp; and [attach]
	 * codes before turning the HTML into plain text; a null or empty message gives "".
	 */
	private String clearContent(String message) {
		return TextUtils.isEmpty(message) ? ""
				: Html.fromHtml(message.replaceAll("\\r|\\n", "")
				.replaceAll("(?i)<script.*?/>|(?i)<script.*?>.*?</script>", "").replaceAll("(?i)<img.*?>", "")
				.replaceAll("(?i)<blockquote>.*?</blockquote>", "").replaceAll("(?i)<font.*?>", "")
				.replaceAll("(?i)</font>", "").replaceAll("(?i)<a.*?>.*?<\\/a>", "").replaceAll("^\\s+", "")
				.replaceAll("\\s+$", "").replaceAll("<br \\/>", "").replaceAll("<div class=\"quote\">.*?<\\/div>", "")
				.replaceAll("<div.*?>", "").replaceAll("<\\/div>", "").replaceAll("&nbsp;", "")
				.replaceAll("(?i)\\[attach\\]\\d+\\[\\/attach\\]", "")).toString();
	}

	/**
	 * Feeds each touch to the fling detector, created on first use, before normal dispatch; its
	 * result is ignored, so it consumes no touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (gd == null) {
			// 创建GestureDetector，传入GestureListener（手势监听器）等参数开始侦听操作：
			gd = new GestureDetector(this, new MyGestureListener());
		}
		// 绑定触屏事件：
		gd.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Handles one page response; loadPage and pid are fixed when the request is made, so each
	 * response is stored under the page it asked for.
	 */
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		private int loadPage = 1;
		private String pid = null;

		public RequestCallBack(Context context, int loadPage, String pid) {
			super(context);
			this.loadPage = loadPage;
			this.pid = pid;
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clears refresh so a failed pull does not make later loads drop the cache.
			refresh = false;
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO threadDetail) {

			threadDetailInfo = (CDFanerVO<ThreadDetailVariables>) threadDetail;

			thread = threadDetailInfo.getVariables().getThread();
			likePerson = threadDetailInfo.getVariables().getLikePerson();

			if (threadDetailInfo.getVariables().getActivity() != null && threadDetailInfo.getVariables().getActivity().getApplylist() != null) {
				Log.e("yanyu", "size = " + threadDetailInfo.getVariables().getActivity().getApplylist().size());
			}

			if (thread != null) {
				listAdapter.setLikeListener(new LikeClickListener(thread));

				title = thread.getSubject();
				tvTitle.setFocusable(true);
				shareMsg = thread.getSummary();
				shareTitle = thread.getSubject();
				// The share link is built from the thread's tid.
				shareContentUrl = "http://forum.example/thread-" + thread.getTid() + "-1-1.html";
			}
			if (thread == null) {
				replies = 0;
			} else {
				// The like and favourite icons show the pressed drawable when the thread's flag is
				// "1".
				if ("1".equals(thread.getLike())) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.topic_tip_icon_like_pressed, bottomIconLike);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.topic_tip_icon_like, bottomIconLike);
				}

				if ("1".equals(thread.getIsFav())) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hot_set_icon_set_pressed, bottomIconFav);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hot_set_icon_set, bottomIconFav);
				}
				// A reply count that is missing or not numeric becomes 0.
				try {
					replies = Integer.valueOf(thread.getReplies());
				} catch (Exception e) {
					replies = 0;
				}
			}

			// On a refresh the old pages are dropped only now, after a response has arrived.
			if (refresh) {
				pageList.clear();
				refresh = false;
			}

			// Ceiling of (replies + 1) / ppp, counting the opening post: 25 replies with ppp 10
			// give (26 + 9) / 10 = 3 pages, and 0 replies give 1. The list only grows here.
			int pageSize = (replies + 1 + ppp - 1) / ppp;
			if (pageSize == 0) {
				pageSize = 1;
			}
			if (pageList.size() < pageSize) {
				for (int m = pageList.size(); m < pageSize; m++) {
					pageList.add(new ArrayList<Post>());
				}
			}

			// The page's posts replace its cached list; an empty response keeps the old list and
			// shows either the server's thread_nonexistence text or a generic failure toast.
			if (((ThreadDetailVariables) threadDetail.getVariables()).getPostList() != null && ((ThreadDetailVariables) threadDetail.getVariables()).getPostList().size() != 0) {
				pageList.get(loadPage - 1).clear();
				pageList.get(loadPage - 1).addAll(((ThreadDetailVariables) threadDetail.getVariables()).getPostList());
			} else {
				if (threadDetail.getMessage() != null && TextUtils.equals(threadDetail.getMessage().getMessageval(), "thread_nonexistence")) {
					Utils.showToast(ThreadDetailActivity.this, threadDetail.getMessage().getMessagestr());
				} else {
					Utils.showToast(ThreadDetailActivity.this, R.string.content_load_failure);
				}
			}

			if (threadDetailInfo.getVariables().getActivity() != null) {
				ThreadActivity activity = threadDetailInfo.getVariables().getActivity();
				members = activity;
				List<HdApply> applyList = new ArrayList<HdApply>();
				formhash = threadDetailInfo.getVariables().getFormhash();
				if (activity.getApplylist() != null) {
					applyList.addAll(activity.getApplylist());
				}

				if (activity.getApplyverifylist() != null) {
					applyList.addAll(activity.getApplyverifylist());
				}

				// Membership is checked against both the approved and the pending lists; isJoin is
				// set to true here and never reset.
				if (applyList.size() > 0 && ((CDFanerApplication) getApplication()).getLoginInfo() != null) {
					String myuid = ((LoginVariables) ((CDFanerApplication) getApplication()).getLoginInfo().getVariables()).getMemberUid();
					for (int i = 0; i < applyList.size(); i++) {
						if (applyList.get(i).getUid().equals(myuid)) {
							isJoin = true;
						}
					}
				}

				listAdapter.setJoin(isJoin);
				listAdapter.setFormhash(threadDetailInfo.getVariables().getFormhash());
				listAdapter.setActivity(activity);
			}

			//打赏list
			if (threadDetailInfo.getVariables().getDaShangResult() != null) {
				listAdapter.setDaShangResult(threadDetailInfo.getVariables().getDaShangResult());
			}

			listAdapter.setFid(threadDetailInfo.getVariables().getFid());
			listAdapter.setFname(threadDetailInfo.getVariables().getFname());

			listAdapter.setVariables(threadDetailInfo.getVariables());
			listAdapter.setThread(thread);
			listAdapter.setLikePerson(likePerson);
			listAdapter.setPageList(pageList);
			listAdapter.setRecommendList(threadDetailInfo.getVariables().getSuggesteThread());
			listAdapter.notifyDataSetChanged();
			page = loadPage;

			checkHasMore();
			// Only loads of page 1 end the pull indicator, with the current time in its label.
			if (loadPage == 1) {
				listView.onRefreshComplete(ThreadDetailActivity.this.getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			}

			gotoFloor(loadPage, pid);

		}

		/**
		 * Sets the footer state by comparing cached posts with replies + 1: fewer means more can
		 * load (tag REQUESTCODE_MORE), zero replies swaps in the no-reply footer, and otherwise
		 * all are loaded (tag REQUESTCODE_SHARE). E.g. 25 replies and 20 cached posts leave more
		 * to load.
		 */
		private void checkHasMore() {
			int count = 0;
			for (List<Post> posts : pageList) {
				count += posts.size();
			}

			if (replies + 1 > count) {
				listView.setTag(REQUESTCODE_MORE);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
				listviewFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, listViewFooterHeight));
				noReplyLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
				listView.getRefreshableView().removeFooterView(noReplyLine);
			} else if (replies == 0) {
				// 隐藏listview脚部&显示无回复脚部
				listView.getRefreshableView().removeFooterView(listviewFooter);

				listviewFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));

				noReplyLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, noReplyLineHeight));
				listviewFooter.setVisibility(View.GONE);
				listView.getRefreshableView().setDividerHeight(0);
				noReplyLine.setVisibility(View.VISIBLE);
			} else {
				listView.getRefreshableView().removeFooterView(noReplyLine);
				listView.getRefreshableView().setDividerHeight(1);
				noReplyLine.setVisibility(View.GONE);
				listviewFooter.setVisibility(View.VISIBLE);
				listView.setTag(REQUESTCODE_SHARE);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
				listviewFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, listViewFooterHeight));
				noReplyLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			}
		}
	}

	@Override
	public void onPause() {
		// Stops any playing voice clip and clears the in-memory image cache when the screen is
		// left.
		if (MediaPlayUtil.isPlaying && MediaPlayUtil.currentPlayObject != null) {
			MediaPlayUtil.currentPlayObject.stopPlay();
		}
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ImageLoader.getInstance().clearMemoryCache();
		// Recycles the last strip thumbnail if it is still live.
		if (horizonBitmap != null && !horizonBitmap.isRecycled()) {
			horizonBitmap.recycle();//回收图片所占的内存  
			Log.e(TAG, "---ThreadDetailActivity  onDestroy horizonBitmap回收----");
			horizonBitmap = null;
		}
		System.gc();//提醒系统及时回收   
	}

	/**
	 * Marks the icon pressed at once; on recommend_succed it sets the thread liked, raises
	 * recommendAdd (empty becomes "1") and adds the current user to the like list shown by the
	 * adapter. A non-null server message enables the icon again.
	 */
	private class LikeClickListener implements OnClickListener {
		private com.galvedex.yanyu.vo.threaddetail.Thread forum;

		public LikeClickListener(com.galvedex.yanyu.vo.threaddetail.Thread forum) {
			this.forum = forum;
		}

		@Override
		public void onClick(View v) {

			MobclickAgent.onEvent(ThreadDetailActivity.this, "Like");
			CDFanerApplication application = (CDFanerApplication) getApplication();
			if (!CDFanerApplication.isLogin()) {
				Utils.showToast(mContext, "您尚未登录！");
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.topic_tip_icon_like_pressed, bottomIconLike);
				HttpRequest.like(ThreadDetailActivity.this, "", forum.getTid(), new AbstractHttpRequestCallBack<CDFanerVO>(ThreadDetailActivity.this) {

					@Override
					public void onSuccess(CDFanerVO cdfaner) {

						if (cdfaner.getMessage() != null) {
							if (TextUtils.equals("recommend_succed", cdfaner.getMessage().getMessageval())) {
								forum.setLike("1");
								bottomIconLike.setClickable(true);
								if (TextUtils.isEmpty(forum.getRecommendAdd())) {
									forum.setRecommendAdd("1");
								} else {
									forum.setRecommendAdd((Integer.valueOf(forum.getRecommendAdd()) + 1) + "");
								}

								String uid = ((LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables()).getMemberUid();

								String username = ((LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables()).getMemberUsername();

								Log.e("", "--uid--" + uid + "--username--" + username);
								likePerson.add(new UserModel(uid, username, "2"));
								listAdapter.setLikePerson(likePerson);
								listAdapter.notifyDataSetChanged();
								ImageLoader.getInstance().displayImage("drawable://" + R.drawable.topic_tip_icon_like_pressed, bottomIconLike);
							} else if (TextUtils.equals("recommend_duplicate", cdfaner.getMessage().getMessageval())) {
								bottomIconLike.setClickable(true);
								Utils.showToast(ThreadDetailActivity.this, R.string.recommend_duplicate);
							} else {
								bottomIconLike.setClickable(true);
								Utils.showToast(ThreadDetailActivity.this, cdfaner.getMessage().getMessagestr());
							}
						}
					}

				});
			}
		}
	}

	/**
	 * 收藏事件监听
	 */
	private class FavClickListener implements OnClickListener {
		private com.galvedex.yanyu.vo.threaddetail.Thread thread;

		public FavClickListener(com.galvedex.yanyu.vo.threaddetail.Thread thread) {
			this.thread = thread;
		}

		/**
		 * Sends a favourite request only while isFav is "0"; when the response carries a message
		 * the icon stays pressed and disabled and the thread is marked. A user who is not logged
		 * in is sent to login.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ThreadDetailActivity.this, "FavClickListener");
			if (!CDFanerApplication.isLogin()) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				if (threadDetailInfo != null && threadDetailInfo.getVariables() != null) {
					formhash = threadDetailInfo.getVariables().getFormhash();
				}
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hot_set_icon_set_pressed, bottomIconFav);
				if (thread.getIsFav().equals("0")) {
					HttpRequest.fav(mContext, "", thread.getTid(), formhash, new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							if (cdfaner.getMessage() != null) {
								ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hot_set_icon_set_pressed, bottomIconFav);
								bottomIconFav.setClickable(false);
								thread.setIsFav("1");
							}
							Utils.showToast(mContext, "收藏成功");
						}
					});
				}
			}
		}
	}

	/**
	 * Only flings are acted on, and each callback returns false, so list scrolling and taps
	 * proceed as usual.
	 */
	private class MyGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 纵向滑动超过距离时收起回复栏
			if (Math.abs((e2.getY() - e1.getY())) > FLIPDISTANCE) {

				replyBar.setVisibility(View.VISIBLE);
				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.GONE);

				zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
				more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
				BottomReplyEditText.setVisibility(View.GONE);
				clueRed.setVisibility(View.GONE);
				// The tip hint shows a draft marker when text or images remain, so collapsing the
				// composer keeps the unsent reply.
				if ("".equals(BottomReplyEditText.getText().toString()) && Bimp.tempSelectBitmap.size() == 0) {
					replyTip.setHint(R.string.reply_tip);
					BottomReplyEditText.setHint(R.string.reply_tip);
				} else {
					replyTip.setHint("[有草稿待发送]");
				}

				hideKeyboard();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Creates the upload popup at three quarters of the screen width and wires its buttons: finish
	 * sends the reply with whatever uploaded, retry runs reply() again, and cancel only closes it.
	 */
	private void initPopupWindow() {
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		screenWidth = width;
		View v = LayoutInflater.from(this).inflate(R.layout.post_image_window, null);
		// Focusable so the popup takes touches and the back key while the upload runs.
		uploadDialog = new PopupWindow(v, width * 3 / 4, LayoutParams.WRAP_CONTENT);
		uploadDialog.setFocusable(true);
		fileUploadProgress = (ProgressBar) v.findViewById(R.id.file_upload_progress);
		imageNumProgress = (TextView) v.findViewById(R.id.image_num_progress);
		fileFailNumProgress = (TextView) v.findViewById(R.id.image_fail_num);
		finishBtn = (Button) v.findViewById(R.id.finish_btn);
		retryBtn = (Button) v.findViewById(R.id.retry_btn);
		cancelBtn = (Button) v.findViewById(R.id.cancel_btn);

		finishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();

				String text = BottomReplyEditText.getText().toString();
				sendText(text);
			}
		});

		retryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
			}
		});
	}
}
