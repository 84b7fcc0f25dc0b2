/*
 * Shows one event thread as pages of posts in a pull-to-refresh list. From the same screen the
 * user can reply with text and up to nine images, like, favourite, share, and sign up for the
 * event or manage sign-ups. loadData either scrolls to a page already cached in pageList or
 * requests it; RequestCallBack.onSuccess then fills that page, refreshes the icons, the share
 * fields and the join/reject flags, and for page 1 re-runs confirmWhich and changeManage to set
 * the manager button. A reply goes through reply, then UploadImageTask (progress is posted to
 * MyHandler), then sendText. The selected images live in itemList and in the shared
 * Bimp.tempSelectBitmap.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.HdDetailAdapter;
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
import com.galvedex.yanyu.vo.threaddetail.Thread;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;
import com.galvedex.yanyu.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.yanyu.widget.ExtendedTextView;
import com.galvedex.yanyu.widget.HorizontalListView;
import com.galvedex.yanyu.widget.ZoomImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * Activity for one event thread; it gets the thread id, author, page, target pid, closed flag and
 * coin flag from its launching intent.
 */
public class HdDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "HdDetailActivity";
	/**
	 * When true, logs picker and camera choices, each upload response and the outgoing reply text.
	 */
	private static final boolean DEBUG = true;
	/**
	 * 插入图片的请求码
	 */
	private final static int REQUESTCODE_ADDGALLERY = 1002;
	/**
	 * Also set as the list view's tag when every post has been loaded, so scrolling to the end
	 * triggers no further load.
	 */
	public static final int REQUESTCODE_SHARE = 10003;
	/**
	 * 拍照的请求码
	 */
	private final static int REQUESTCODE_ADDPIC = 1001;
	/**
	 * Values of the "action" extra returned by ThreadDetailMoreActivity; ACTION_CANCEL is the
	 * default when the extra is absent.
	 */
	public static final int ACTION_REFRESH = 1;
	public static final int ACTION_CHANGE_PAGE = 2;
	public static final int ACTION_ADD_FOLLOW = 3;
	public static final int ACTION_CANCEL = 4;
	/**
	 * Also set as the list view's tag while a load-more request is in flight, so repeated scroll
	 * events do not start a second load.
	 */
	public static final int REQUESTCODE_REPLY = 10001;
	/**
	 * Also the list view's tag meaning more posts exist; onScrollStateChanged loads the next page
	 * only while this tag is set.
	 */
	public static final int REQUESTCODE_MORE = 10002;
	/**
	 * LOGIN is the result code of LoginTipActivity, after which the manager button mode is
	 * recomputed; HDAPPLY is the result code of the sign-up screen.
	 */
	public static final int LOGIN = 1004;
	public static final int HDAPPLY = 1005;

	public static final int REQUESTCODE_HD_DASHANG = 10004; // 圈宝打赏request code
	/**
	 * 允许插入的最大图片数量
	 */
	private final static int MAX_IMAGE_NUM = 9;
	/**
	 * Assigned at the start of initView, so anything that uses it has to run after initView.
	 */
	private Context mContext;
	/**
	 * 默认图片显示的宽带
	 */
	private static final int DEFAULT_IMAGE_WIDTH = 620;
	private RelativeLayout changePageLine;
	private ImageButton btnPrePage;
	private ImageButton btnNextPage;
	private EditText goPage;
	private InputMethodManager inputMethodManager;
	private Button btnComplete;
	private ZoomImageView largeIv;
	private ProgressBar imgLoading;
	private ImageButton btnSaveImg;
	private ImageView stubImage;
	private PullToRefreshListView listView;
	private ImageButton btnBack;
	private ImageButton btnMore;
	private SharedPreferences shared;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private HdDetailAdapter listAdapter;
	private View listviewFooter;
	/**
	 * 1-based index of the page currently shown; taken from the intent and overwritten after every
	 * cached jump or successful load.
	 */
	private int page = 1;
	/**
	 * Posts per page. It is both the page size sent with each request and the size that marks a
	 * cached page as full enough to reuse without a request.
	 */
	private int ppp = 10;
	private String authorid;
	private String tid;
	private String pid;
	/**
	 * One list per page, where index 0 is page 1; the same list object is handed to the adapter,
	 * and onSuccess grows it to ceil((replies + 1) / ppp) entries.
	 */
	private List<List<Post>> pageList = new ArrayList<List<Post>>();
	private ArrayList<UserModel> likePerson = new ArrayList<UserModel>();
	private Thread thread = null;
	/**
	 * Reply count of the thread; the opening post plus the replies gives the total post count that
	 * checkHasMore compares against.
	 */
	private int replies = 0;
	/**
	 * Natural heights measured once in initView; checkHasMore restores them when it shows a footer
	 * and sets 0 when it collapses one.
	 */
	private int noReplyLineHeight = 0;
	private int listViewFooterHeight = 0;
	private LinearLayout noReplyLine;
	private LinearLayout replyBar;
	private String title;
	/**
	 * isJoin means the current user has applied; isDelete means the user's uid is in the event's
	 * delete list. Both come from onSuccess and feed confirmWhich.
	 */
	private boolean isJoin = false;
	private boolean isDelete = false;
	/**
	 * "1" means the event is closed; the intent supplies it first, and each successful load
	 * replaces it with the activity's close flag.
	 */
	private String hdclose;
	private boolean ishd = false;
	private boolean hasJoin = false;
	private String toAuthor;
	private boolean owner = false;
	/**
	 * Post being answered; when it is non-null, sendText adds the reply-to uid, the pid and a
	 * quote of it.
	 */
	private Post replyPost;
	private boolean takePicFlag = false;
	/**
	 * Camera output path. It is saved in onSaveInstanceState and restored in onCreate, so the
	 * camera result can still find the file if the activity was recreated.
	 */
	private String filePath;
	private LinearLayout bottomMoreLayout;// 底部更多选择
	private ImageView bottomIconLike;
	private ImageView bottomIconFav;
	private ImageView bottomIconShare;
	private ImageView topShare;
	private Button bottomBtnMore;
	private Button bottomBtnSend;
	private EditText BottomReplyEditText;
	private LinearLayout bottomHorizonScrollViewLayout;
	private TextView picCount;
	private TextView clueImageNum;
	private TextView clueRed;
	/**
	 * Manager button mode, 0 to 4, computed by confirmWhich and applied by changeManage.
	 */
	private int which = 0;
	private Button manager;
	/**
	 * Images picked for the reply as ContentItem type 1. UploadImageTask sets an attachment id on
	 * each upload that succeeds, and reply skips items that already have one.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	private TextView replyTip;
	private LinearLayout more_Edittext_SendBtn_Layout;
	private LinearLayout zanbtn_Replytip_Layout;

	private String shareMsg;// 分享时的内容
	private String shareTitle;
	private String shareImageUrl;
	private String shareContentUrl;

	private String[] what = { "报名管理", "点击报名", "活动结束" };
	/**
	 * Minimum vertical fling distance in pixels (DesityUtils.dip2px of 100) that collapses the
	 * compose bar in MyGestureListener.
	 */
	private int FLIPDISTANCE;
	private GestureDetector gd;
	private TextView tvTitle;
	private String fall_coin;
	private String formhash;
	private CDFanerVO<ThreadDetailVariables> threadDetailInfo;
	private ArrayList<String> mediaList = new ArrayList<String>(); // 相册选择的媒体

	/**
	 * Values of Message.what handled by MyHandler during upload and for toasts.
	 */
	public static final int MSG_UPDATE_PROGRESS = 2000;
	public static final int MSG_UPDATE_FAIL_PROGRESS = 2001;
	public static final int MSG_UPDATE_UPLOAD_PROGRESS = 2002;
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = 2004;
	/**
	 * Static handler class holding the activity weakly, so queued messages do not keep a finished
	 * activity alive.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private ProgressBar fileUploadProgress = null;
	private TextView imageNumProgress = null;
	private TextView fileFailNumProgress = null;
	/**
	 * Upload counters, reset by reply before each upload run: the number of files, the 1-based
	 * number of the file being uploaded, and the failures that onPostExecute checks.
	 */
	private int fileLen = 0;
	private int currentNum = 0;
	private int failNum = 0;
	private Button finishBtn;
	private Button retryBtn;
	int screenWidth = 0;
	private Button cancelBtn;
	/**
	 * When true, loadData skips the page cache, and onSuccess clears pageList before storing the
	 * new page and then resets the flag.
	 */
	private boolean refresh = false;
	private PopupWindow uploadDialog = null;
	private HorizontalListViewAdapter horizonListViewAdapter;
	private HorizontalListView horizonListView;
	/**
	 * Thumbnail most recently decoded by HorizontalListViewAdapter; onDestroy recycles it.
	 */
	private Bitmap horizonBitmap;
	/**
	 * Event data from the last response, passed to the member management, sign-up and
	 * applicant-list screens.
	 */
	private ThreadActivity members;
	/**
	 * Adapter callback that loads a page and scrolls to the post with the given pid.
	 */
	private ExtendedTextView.PostChange postChange = new ExtendedTextView.PostChange() {
		public void changePost(int page, String pid) {
			loadData(page, pid);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera path so a pending REQUESTCODE_ADDPIC result can locate its file.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);
		tid = getIntent().getStringExtra("tid");
		title = getIntent().getStringExtra("title");
		ishd = getIntent().getBooleanExtra("ishd", false);
		authorid = getIntent().getStringExtra("authorid");
		page = getIntent().getIntExtra("page", 1);
		pid = getIntent().getStringExtra("pid");
		hdclose = getIntent().getStringExtra("hdclose");
		fall_coin = getIntent().getStringExtra("fall_coin");
		// initView runs before the coin screen starts because it assigns mContext, which that
		// Intent uses.
		initView();
		if ("1".equals(fall_coin)) {
			Intent intent = new Intent(mContext, DropCoinActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Picks the manager mode; later checks override earlier ones. A closed event gives 2,
	 * otherwise 1; a logged-in author of an open event gets 0; isJoin then forces 3 and isDelete
	 * forces 4. For example, a rejected user on an open event ends at 4.
	 */
	private void confirmWhich() {
		if ("1".equals(hdclose))
			which = 2;
		else
			which = 1;

		// The owner check is skipped for a closed event, so owner stays false there even for the
		// author.
		if (which != 2 && CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {
			String uid = ((LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables())
					.getMemberUid();

			if (uid.equals(authorid)) {
				owner = true;
				which = 0;
			}
		}
		// Runs whether or not the owner check matched, so a joined user's mode 3 replaces 0 and 1
		// alike.
		if (isJoin) {
			which = 3;
		}
		if (isDelete) {
			which = 4;
		}
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		mContext = this;
		// Resets the shared image-selection state that other picker screens use, so a new screen
		// starts with nothing selected.
		Bimp.lastCount = 0;
		Bimp.init();
		// Builds the upload popup first, because showUploadDialog and the reply callbacks use its
		// views.
		initPopupWindow();

		FLIPDISTANCE = DesityUtils.dip2px(this, 100);
		shared = getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
		// A pid of "0" from the intent is treated as "no target post", so gotoFloor goes to the
		// top of the page.
		if (StringUtils.equals("0", pid))
			pid = null;

		manager = (Button) findViewById(R.id.manager);
		// Runs before any data has arrived, so at this point it sees only the intent's hdclose and
		// authorid; isJoin and isDelete are still false.
		confirmWhich();
		stubImage = (ImageView) findViewById(R.id.stub_image);
		changePageLine = (RelativeLayout) findViewById(R.id.change_page_line);
		btnPrePage = (ImageButton) findViewById(R.id.btn_pre_page);
		btnNextPage = (ImageButton) findViewById(R.id.btn_next_page);
		goPage = (EditText) findViewById(R.id.go_page);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		largeIv = (ZoomImageView) findViewById(R.id.large_iv);
		// A single tap on the enlarged image clears it and hides the viewer, the save button and
		// the spinner, with a 300 ms exit animation.
		largeIv.setSingleTouchListener(new ZoomImageView.SingleTouchListener() {
			public void onSingleTouch() {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(HdDetailActivity.this, R.anim.zoom_exit);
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
		// The load-more footer is added before the no-reply line; checkHasMore later removes one
		// of them or collapses it depending on how many posts are loaded.
		listView.getRefreshableView().addFooterView(listviewFooter);
		listView.getRefreshableView().addFooterView(noReplyLine);
		listAdapter = new HdDetailAdapter(this, hdclose);
		// Called when a post's reply action is used: it swaps the bar for the input field, names
		// the person being answered in the hint, and keeps the post for sendText.
		listAdapter.setBottomShowCallBack(new HdDetailAdapter.BottmShowCallBack() {
			public void bottomShowCallBack(Post post, String author) {
				// 点击回复按钮显示输入框
				replyBar.setVisibility(View.GONE);
				zanbtn_Replytip_Layout.setVisibility(View.GONE);
				more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
				BottomReplyEditText.setVisibility(View.VISIBLE);

				// With no post (a reply to the thread itself), the author name passed by the
				// adapter is used for the hint and toAuthor.
				if (post != null) {
					BottomReplyEditText.setHint("回复 " + post.getAuthor());
					toAuthor = post.getAuthor();
				} else {
					toAuthor = author;
					BottomReplyEditText.setHint("回复 " + author);
				}
				showKeyboard(BottomReplyEditText);

				// Kept after the keyboard opens; sendText reads it when the reply is sent.
				replyPost = post;
			}
		});
		listAdapter.setPageList(pageList);
		listAdapter.setTid(tid);
		listAdapter.setPostChange(postChange);
		listAdapter.setShowImage(new HdDetailAdapter.ShowImage() {
			public void show(String url, String smallImgUrl) {
				showImage(url, smallImgUrl);
			}
		});
		listAdapter.setShareImageInfo(new HdDetailAdapter.ShareImageInfo() {
			public void setShareImageUrl(String imageUrl) {
				shareImageUrl = imageUrl;
			}
		});
		listView.getRefreshableView().setAdapter(listAdapter);
		// Measuring with a zero spec (UNSPECIFIED) records each footer's natural height before
		// checkHasMore may shrink it to 0.
		noReplyLine.measure(0, 0);
		noReplyLineHeight = noReplyLine.getMeasuredHeight();
		listviewFooter.measure(0, 0);
		listViewFooterHeight = listviewFooter.getMeasuredHeight();
		// Only pull-down is enabled; loading more pages is driven by the scroll listener below.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// A pull sets refresh, so page 1 is fetched even if it is cached, and onSuccess rebuilds
		// pageList from scratch.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				MobclickAgent.onEvent(HdDetailActivity.this, "DisplayRefresh");
				refresh = true;
				loadData(1, null, "正在刷新...");
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (pageList != null) {
					boolean scrollEnd = false;
					try {
						// The list counts as scrolled to its end when the load-more footer sits
						// one position before the last visible one; any exception leaves scrollEnd
						// false.
						if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1)
							scrollEnd = true;
					} catch (Exception e) {
					}
					int lvDataState = StringUtils.toInt(listView.getTag());
					// Loads only when the tag says more posts exist; switching the tag to
					// REQUESTCODE_REPLY blocks repeat triggers until checkHasMore sets it again.
					if (scrollEnd && lvDataState == REQUESTCODE_MORE) {
						listView.setTag(REQUESTCODE_REPLY);
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);
						// Chooses the first page that is null or not full. For example, with ppp
						// 10 and page sizes [10, 10, 4] it loads page 3; if every page is full it
						// stays 1.
						int loadPage = 1;
						if (pageList!=null) {
							int len=pageList.size();
							for (int i = 0; i <len; i++) {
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

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The send button is clickable only while the text is non-empty; onClick still checks
		// canSend, which also allows sending images alone.
		BottomReplyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					bottomBtnSend.setClickable(true);
				} else {
					bottomBtnSend.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
		// Clamps the typed page number to the page count. Typing 7 with 5 pages rewrites the field
		// to "5" and moves the cursor to the end; the rewrite triggers this again, but 5 is not
		// over the limit, so it stops. Non-numeric text parses as 0 and is left alone.
		goPage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

	/**
	 * Refusal notice that sign shows instead of the sign-up screen when isDelete is set.
	 */
	private void createTip() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setMessage("你被该活动发起人拒绝，请参加其他活动").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Loads the current page on first show (nothing cached yet), and loads it again whenever
	 * CacheHelper reports a successful join; the two checks are independent, so both can fire.
	 */
	protected void onResume() {
		super.onResume();

		if (pageList.size() == 0)
			loadData(page, pid);

		CacheHelper.init(mContext);
		if (CacheHelper.getInstance().getJoinSuccess()) {
			loadData(page, pid);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	/**
	 * Overloads that fill in the default loading message and isReply false.
	 */
	private void loadData(int loadPage, String pid, String msg) {
		loadData(loadPage, pid, false, msg);
	}

	private void loadData(int loadPage, String pid) {
		loadData(loadPage, pid, "正在加载....");
	}

	/**
	 * Reuses a cached page only when refresh is off and the page exists with exactly ppp posts.
	 * For example, with ppp 10, a cached page 2 holding 10 posts just scrolls, while page 3
	 * holding 4 posts is fetched again.
	 */
	private void loadData(int loadPage, String pid, boolean isReply, String msg) {
		int groupPosition = loadPage - 1;
		if (!refresh && pageList != null && pageList.size() >= loadPage && pageList.get(groupPosition) != null
				&& pageList.get(groupPosition).size() > 0 && pageList.get(groupPosition).size() == ppp) {
			gotoFloor(loadPage, pid);
			page = loadPage;
		} else {
			// The callback carries loadPage and pid, so onSuccess stores the posts in the right
			// page and scrolls to the target post.
			HttpRequest.getThreadDetail(this, msg, loadPage, tid, ppp, new RequestCallBack(this, loadPage, pid));
		}
	}

	private void gotoFloor(int loadPage, String pid) {
		if (pageList != null) {
			// Example: pages of 10 and 10 posts, loadPage 3, and pid matching the fourth post on
			// page 3 give floor 20 + 3 = 23. An empty pid gives the first post of that page.
			int len = pageList.size();
			int floor = 0;
			// The floor index is the count of all posts on earlier pages plus, on the target page,
			// the posts before the one matching pid.
			for (int i = 0; i < len && i < loadPage; i++) {
				if (i < loadPage - 1) {
					floor += pageList.get(i) == null ? 0 : pageList.get(i).size();
				} else {
					if (!StringUtils.isEmpty(pid)) {
						for (Post post : pageList.get(i)) {
							// Pids are compared ignoring case; if no post matches, every post on
							// the target page is counted and the selection goes past them.
							if (!post.getPid().equalsIgnoreCase(pid)) {
								floor++;
							} else
								break;
						}
					}
				}
			}
			// The floor is used directly as a list position for the selection.
			listView.getRefreshableView().setSelection(floor);
		} else {
			listView.getRefreshableView().setSelection(0);
		}
	}
	
	/**
	 * Any selected image allows sending; otherwise the text needs at least 3 characters, so "ok"
	 * is rejected and "yes" passes.
	 */
	private boolean canSend(String text) {
		if (Bimp.tempSelectBitmap.size() != 0) {
			return true;
		} else {
			return text != null && !"".equals(text) && text.length() >= 3;
		}
	}

	/**
	 * Dispatches on view identity, or on id for the picture and location buttons.
	 */
	public void onClick(View v) {
		final int id = v.getId();
		if (v == bottomBtnSend) {
			String replyWord = BottomReplyEditText.getText().toString();
			if (canSend(replyWord)) {
				// Disabled until the reply request ends; sendText's callbacks turn it back on.
				bottomBtnSend.setClickable(false);
				reply();
			} else {
				Utils.showToast(mContext, "亲,回复内容不能少于3个字~");
			}
		} else if (id == R.id.btn_take_picture) {
			if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
				selectPicFromCamera();
			} else {
				Utils.showToast(mContext, R.string.out_of_max_image_num);
			}
		} else if (id == R.id.btn_picture) {
			// With images already selected, shows the thumbnail strip instead of opening the
			// album.
			if (Bimp.tempSelectBitmap.size() == 0) {
				selectPicFromLocal();
			} else {
				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_location) {
			// 位置
		} else if (v == btnBack) {
			// Clears the shared selection and finishes every activity registered in
			// PublicWay.activityList before closing this one.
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
			intent.putExtra("totalPage", pageList.size());
			startActivityForResult(intent, REQUESTCODE_MORE);
		} else if (v == replyBar) {
			// The compose field opens only after a load has filled threadDetailInfo and thread,
			// because sendText needs their fid, tid and formhash.
			if (threadDetailInfo != null && thread != null) {

				replyBar.setVisibility(View.GONE);
				if (Bimp.tempSelectBitmap.size() != 0)// 有回复信息
					clueRed.setVisibility(View.VISIBLE);

				BottomReplyEditText.setHint(R.string.reply_tip);
				showKeyboard(BottomReplyEditText);
				// 点击回复按钮显示输入框

				zanbtn_Replytip_Layout.setVisibility(View.GONE);
				more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
				BottomReplyEditText.setVisibility(View.VISIBLE);

			} else {
				Utils.showToast(this, "请等待帖子内容加载成功");
			}
		} 
		else if (v == bottomIconLike) {
			// The icon stays unclickable while the like request runs; LikeClickListener's response
			// handling turns it back on.
			if (thread != null) {
				CDFanerApplication application = (CDFanerApplication) getApplication();
				if (CDFanerApplication.isLogin()) {
					bottomIconLike.setClickable(false);
					new LikeClickListener(thread).onClick(bottomIconLike);
				} else {
					Utils.showToast(mContext, "您尚未登录！");
				}
			}
		} else if (v == bottomIconFav) {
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
			// shareContentUrl is set only after a load returns a thread, so an empty value means
			// nothing is loaded yet.
			if (StringUtils.isEmpty(shareContentUrl)) {
				Utils.showToast(this, "请等待帖子内容加载成功");
			} else {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("title", shareTitle);
				intent.putExtra("tid", tid);
				intent.putExtra("imageUrl", shareImageUrl);
				intent.putExtra("isHD", true);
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
				intent.putExtra("isHD", true);
				intent.putExtra("content", shareMsg);
				intent.putExtra("contentUrl", shareContentUrl);
				startActivity(intent);
			}
		} else if (v == tvTitle) {
			listView.getRefreshableView().setSelection(0);
		} else if (v == btnPrePage) { // 上一页
			// page is 1-based, so page 1 or lower has no previous page.
			if (1 >= page) {
				Utils.showToast(this, "已经是第一页数据了");
			} else {
				changePageLine.setVisibility(View.GONE);
				loadData(page - 1, null, "正在加载第" + (page - 1) + "页数据");
			}
		} else if (v == btnNextPage) {// 下一页
			// pageList.size() is the total page count computed in onSuccess.
			if (page >= pageList.size()) {
				Utils.showToast(this, "已经是最后一页数据了");
			} else {
				changePageLine.setVisibility(View.GONE);
				loadData(page + 1, null, "正在加载第" + (page + 1) + "页数据");
			}
		} else if (v == btnComplete) {// 完成
			// An empty field means the current page. Unparsable text leaves val at 1, so "abc"
			// jumps to page 1; the range check then rejects 0 or anything past the last page.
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
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(goPage.getWindowToken(), 0); // 隐藏软键盘
				changePageLine.setVisibility(View.GONE);
				loadData(val, null, "正在加载第" + val + "页数据");
			}
		}
	}

	/**
	 * Sets takePicFlag and asks the album for as many images as are still free, out of 9. For
	 * example, 3 images already queued lets 6 more be picked.
	 */
	public void selectPicFromLocal() {
		MobclickAgent.onEvent(this, "ShowAlbum");
		takePicFlag = true;
		if (DEBUG)
			Log.i(TAG, "相册");
		int num = getImageNum();
		if (num >= 9) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("max_multi_select", 9 - num);
			// Hides the app's own image cache folder from the album.
			intent.putExtra("not_show", new String[]{Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.yanyu" + File.separator + "imgCache"});
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		}
	}

	private void selectPicFromCamera() {
		MobclickAgent.onEvent(this, "ShowCamera");
		if (!Utils.isStorageExists()) {
			Utils.showToast(mContext, R.string.sd_card_is_not_exist_need_to_mount);
		} else if (getImageNum() >= MAX_IMAGE_NUM) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			if (DEBUG)
				Log.i(TAG, "拍照");
			// A timestamped name gives each photo its own file; mkdirs makes sure the folder
			// exists before the camera writes to it.
			File cameraFile = new File(FileUtils.DIRECTORY, "yanyu" + System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			// Stored in the field so the result handler and onSaveInstanceState can reach it.
			filePath = cameraFile.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, REQUESTCODE_ADDPIC);
		}
	}

	/**
	 * Counts image entries in itemList, not in Bimp.tempSelectBitmap, which the picker limits use.
	 */
	private int getImageNum() {
		int num = 0;
		for (ContentItem ci : itemList) {
			if (ci.getType() == 1) {
				num++;
			}

		}
		return num;
	}

	/**
	 * 显示Toast消息
	 */
	private void sendShowToastMessage(int msgId) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = msgId;
		msg.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(msg);
	}

	/**
	 * Acts only while the more panel is hidden: closes the keyboard and the reply bar, shows the
	 * selected-image count if there is one, and hides the thumbnail strip.
	 */
	public void toggleMore(View view) {
		if (bottomMoreLayout.getVisibility() == View.GONE) {
			hideKeyboard();
			replyBar.setVisibility(View.GONE);
			if (Bimp.tempSelectBitmap.size() != 0) {
				picCount.setVisibility(View.VISIBLE);
				clueRed.setVisibility(View.VISIBLE);
				picCount.setText(new StringBuilder(String.valueOf(Bimp.tempSelectBitmap.size())).toString());
			} else {
				picCount.setVisibility(View.GONE);
			}
			bottomMoreLayout.setVisibility(View.VISIBLE);
			bottomHorizonScrollViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips hiding when the window's soft input mode is already STATE_HIDDEN, and skips it when no
	 * view has focus.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	/**
	 * Focus has to be requested before showSoftInput, which acts on the focused view.
	 */
	private void showKeyboard(View editText) {
		editText.setFocusable(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/**
	 * Sets the button label and action for each mode. 0 opens member management (owner), 1 starts
	 * sign-up, 2 (closed) and 3 (joined) open the applicant list, and 4 goes through sign, which
	 * shows the refusal notice because isDelete is set.
	 */
	private void changeManage(int which) {
		manager.setVisibility(View.VISIBLE);
		switch (which) {
		case 0:
			manager.setText("报名管理");
			manager.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent i = new Intent(HdDetailActivity.this, ManageMember.class);
					Bundle b = new Bundle();
					b.putSerializable("members", members);
					b.putString("formhash", formhash);
					b.putString("tid", tid);
					i.putExtras(b);
					startActivity(i);
				}
			});
			break;
		case 1:
			manager.setText("点击报名");
			manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					sign();

				}
			});
			break;
		case 2:
			manager.setText("活动结束");
			manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					getApply();
				}
			});
			break;
		case 3:
			manager.setText("查看报名");
			manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					getApply();
				}
			});
			break;
		case 4:
			manager.setText("查看报名");
			manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					sign();
				}
			});
			break;
		}
	}

	@SuppressLint("NewApi")
	private void sign() {
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, LOGIN);
		} else {
			if (isDelete) {
				createTip();
				return;
			}
			Intent intent = new Intent(mContext, HdApplyActivity.class);

			Bundle mBundle = new Bundle();
			mBundle.putSerializable("tdActivity", members);
			mBundle.putString("title", thread.getSubject());
			mBundle.putString("tid", thread.getTid());

			mBundle.putString("formhash", formhash);
			mBundle.putBoolean("isJoin", isJoin);
			intent.putExtras(mBundle);
			startActivityForResult(intent, HDAPPLY);
		}

	}

	/**
	 * Uses thread for the title and tid, so it needs a completed load.
	 */
	private void getApply() {
		Intent intent = new Intent(mContext, HdApplyListActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("tdActivity", members);
		mBundle.putString("title", thread.getSubject());
		mBundle.putString("tid", thread.getTid());

		mBundle.putString("formhash", formhash);
		mBundle.putBoolean("isJoin", isJoin);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);

	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result other than RESULT_OK is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_ADDGALLERY:// 相冊返回
				// Each picked path is scaled to DEFAULT_IMAGE_WIDTH; a file that fails is skipped
				// with a toast, and the rest are still added.
				mediaList = (ArrayList<String>) data.getSerializableExtra("selectedPaths");
				if (mediaList == null || mediaList.isEmpty()) {
					break;
				}
				for (String mediaPath : mediaList) {
					try {
						// 图片
						String path = ImageUtils2.scaleBitmap(mContext, Uri.parse(mediaPath), DEFAULT_IMAGE_WIDTH);
						// Stores the scaled copy and the picked path together; the adapter's
						// delete action later uses getOrigin to remove the image from Bimp.
						itemList.add(new ContentItem(1, null, path, null, mediaPath));
					} catch (Exception e1) {
						e1.printStackTrace();
						sendShowToastMessage(R.string.choose_pic_failure);
					}

				}

				// Shows the thumbnail strip whenever any image is queued, including images from
				// earlier picks.
				if (itemList.size() > 0) {
					bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
					bottomMoreLayout.setVisibility(View.GONE);
					initHorizonScrollView();
				} else {
					bottomHorizonScrollViewLayout.setVisibility(View.GONE);
				}
				break;
			case LOGIN: {
				confirmWhich();
				changeManage(which);
				break;
			}
			case REQUESTCODE_REPLY: {// 回复楼层
				// Loads the page given by the returned floor and scrolls to the returned pid.
				int floor = data.getIntExtra("floor", 1);
				String pid = data.getStringExtra("pid");
				loadData(floor, pid, true, "正在加载回复...");
				break;
			}
			case REQUESTCODE_MORE: {// 更多
				int action = data.getIntExtra("action", ACTION_CANCEL);
				switch (action) {
				case ACTION_REFRESH:
					MobclickAgent.onEvent(this, "DisplayRefresh");
					refresh = true;
					loadData(1, null, "正在刷新...");
					break;
				case ACTION_CHANGE_PAGE: {
					MobclickAgent.onEvent(this, "JumpPage");
					// A single page gives nothing to jump to; otherwise the page-jump row opens
					// with a "current/total" hint.
					if (pageList.size() <= 1) {
						Utils.showToast(this, "当前帖子只有一页数据，不需要翻页");
					} else {
						changePageLine.setVisibility(View.VISIBLE);
						goPage.setText("");
						goPage.setHint(page + "/" + pageList.size());
						goPage.requestFocus();
						// Shows the keyboard 500 ms after the page-jump row becomes visible and
						// takes focus.
						goPage.postDelayed(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.showSoftInput(goPage, InputMethodManager.SHOW_FORCED);
							}
						}, 500);
					}
					break;
				}
				// An action value of 1005 switches the manager button straight to mode 3.
				case 1005: {
					changeManage(3);
					break;
				}
				case ACTION_ADD_FOLLOW:
					MobclickAgent.onEvent(this, "FollowFromDispay");
					addFollow();
					break;
				}
				break;
			}
			// Adds the returned coin count to the stored total, appends the new record, and pushes
			// both to the adapter. For example, total "12" plus coin "5" becomes "17".
			case REQUESTCODE_HD_DASHANG: // 圈宝打赏
				DaShangModel dashangModel = (DaShangModel) data.getSerializableExtra("dashangmodel");
				if (threadDetailInfo.getVariables().getDaShangResult() != null) {
					DaShangResult daShangResult = threadDetailInfo.getVariables().getDaShangResult();
					if (daShangResult.getTotal() != null) {
						int total = Integer.valueOf(daShangResult.getTotal());
						if (dashangModel.getCoinNum() != null) {
							total = total + Integer.valueOf(dashangModel.getCoinNum());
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

			case REQUESTCODE_ADDPIC:// 拍照返回
				// The photo is scaled like gallery images, added to both itemList and
				// Bimp.tempSelectBitmap, and media-scanned so it shows up in the gallery.
				try {
					String path = ImageUtils2.scaleBitmap(mContext, Uri.fromFile(new File(filePath)),
							DEFAULT_IMAGE_WIDTH);
					itemList.add(new ContentItem(1, null, path, null, filePath));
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
			}
		}
	}

	/**
	 * Rebuilds the strip adapter over itemList and updates the counter, e.g. 3 selected gives "3
	 * chosen, 6 left".
	 */
	private void initHorizonScrollView() {
		horizonListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), itemList);
		horizonListView.setAdapter(horizonListViewAdapter);
		clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张，还剩" + (MAX_IMAGE_NUM - Bimp.tempSelectBitmap.size())
				+ "张可选");
		clueRed.setVisibility(View.VISIBLE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open image viewer and consumes the key; otherwise the activity
		// finishes and the key still goes to super.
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
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the full image into the zoom view. Until it arrives, the small image is shown from the
	 * disk cache; a missing cache file or an out-of-memory error just leaves the stub empty.
	 */
	public void showImage(String imageUrl, final String smallImgUrl) {
		largeIv.setVisibility(View.VISIBLE);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		ImageLoader.getInstance().displayImage(imageUrl, largeIv, options, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				imgLoading.setVisibility(View.VISIBLE);
				stubImage.setVisibility(View.VISIBLE);
				try {
					stubImage.setImageBitmap(BitmapFactory.decodeFile(ImageLoader.getInstance().getDiscCache()
							.get(smallImgUrl).getAbsolutePath()));
				} catch (Exception e) {
					stubImage.setImageResource(0);
				} catch (OutOfMemoryError e) {
					stubImage.setImageResource(0);
				}
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Utils.showToast(HdDetailActivity.this, "图片加载失败");
				System.gc();
				imgLoading.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
				largeIv.setVisibility(View.GONE);
			}

			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				imgLoading.setVisibility(View.GONE);
				stubImage.setVisibility(View.GONE);
				// The save button appears only if the viewer is still open, since the user may
				// have closed it while the image was loading.
				if (largeIv.isShown()) {
					btnSaveImg.setVisibility(View.VISIBLE);
					btnSaveImg.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							UIHelper.saveImage(HdDetailActivity.this, loadedImage);
						}
					});
				}
			}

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
	 * Uses the loaded thread's formhash and author id, or empty strings before a load; only the
	 * message value "follow_add_succeed" counts as success.
	 */
	public void addFollow() {
		String formhash = "";
		if (threadDetailInfo != null && threadDetailInfo.getVariables() != null) {
			formhash = threadDetailInfo.getVariables().getFormhash();
		}
		HttpRequest.addFollow(this, formhash, thread == null ? "" : thread.getAuthorid(), "正在添加收听...",
				new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(this) {
					public void onSuccess(CDFanerVO cdfaner) {
						if (cdfaner.getMessage() == null) {
							Utils.showToast(HdDetailActivity.this, R.string.add_follow_failure);
						} else {
							if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_add_succeed")) {
								Utils.showToast(HdDetailActivity.this, cdfaner.getMessage().getMessagestr());
							} else {
								if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()))
									Utils.showToast(HdDetailActivity.this, R.string.add_follow_failure);
								else
									Utils.showToast(HdDetailActivity.this, cdfaner.getMessage().getMessagestr());
							}
						}
					}
				});
	}

	/**
	 * Without a login it opens the login screen. Otherwise it uploads only the images that have no
	 * attachment id yet, so pressing retry re-sends only the ones that failed; with nothing to
	 * upload it posts the text at once.
	 */
	private void reply() {
		if (!CDFanerApplication.isLogin()) {
			Utils.showToast(this, R.string.unlogin);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
			for (ContentItem item : itemList) {
				if (item.getType() == 1
						&& TextUtils.isEmpty(item.getAttachmentId())) {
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
				sendText(BottomReplyEditText.getText().toString());
			}
		}
	}

	/**
	 * Hides finish and retry until UploadImageTask ends, then shows the popup centred over the
	 * frame layout.
	 */
	private void showUploadDialog() {
		finishBtn.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
		uploadDialog.showAtLocation((View) findViewById(R.id.frameLayout), Gravity.CENTER, 0, 0);
	}

	private void initPopupWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		View v = LayoutInflater.from(this).inflate(R.layout.post_image_window, null);
		// The popup is three quarters of the screen width, e.g. 810 px on a 1080 px wide display.
		uploadDialog = new PopupWindow(v, screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		uploadDialog.setFocusable(true);
		fileUploadProgress = (ProgressBar) v.findViewById(R.id.file_upload_progress);
		imageNumProgress = (TextView) v.findViewById(R.id.image_num_progress);
		fileFailNumProgress = (TextView) v.findViewById(R.id.image_fail_num);
		finishBtn = (Button) v.findViewById(R.id.finish_btn);
		retryBtn = (Button) v.findViewById(R.id.retry_btn);
		cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
		// Finish posts the reply with whatever images uploaded, retry runs reply again, and cancel
		// only closes the popup.
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
				sendText(BottomReplyEditText.getText().toString());
			}
		});
		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
			}
		});
	}

	private static class MyHandler extends Handler {
		private final WeakReference<HdDetailActivity> mActivity;

		public MyHandler(HdDetailActivity activity) {
			mActivity = new WeakReference<HdDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HdDetailActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// arg1 is set directly as the progress bar value.
				case MSG_UPDATE_PROGRESS: {
					activity.fileUploadProgress.setProgress(msg.arg1);
					break;
				}
				case MSG_UPDATE_FAIL_PROGRESS: {
					// Counted here on the handler's thread; onPostExecute reads failNum to choose
					// between retry and sending.
					activity.failNum++;

					activity.fileFailNumProgress.setVisibility(View.VISIBLE);
					activity.fileFailNumProgress.setText("共" + activity.failNum + "张图片上传失败");
					activity.fileUploadProgress.setProgress(0);
					break;
				}
				case MSG_UPDATE_UPLOAD_PROGRESS: {
					// Increments before each file is uploaded, so the first file shows "1/3" when
					// three are queued.
					activity.imageNumProgress.setText("当前上传图片：" + (++activity.currentNum) + "/" + activity.fileLen);
					activity.fileUploadProgress.setProgress(0);
					break;
				}
				case MSG_SHOW_TOAST_STR: {
					String tip = (String) msg.obj;
					Utils.showToast(activity, tip);
					break;
				}
				case MSG_SHOW_TOAST_RESID: {
					Utils.showToast(activity, msg.arg1);
					break;
				}
				}
			}
		}
	}

	/**
	 * Appends a centred attachimg tag for each image with an attachment id after the text. For
	 * example, "hi" with ids 7 and 9 gives "hi" followed by two tags, 7 and then 9.
	 */
	private String constuctText(ArrayList<ContentItem> contentList, String replyText) {
		StringBuilder sb = new StringBuilder();
		sb.append(replyText);
		for (ContentItem item : contentList) {
			if (item.getType() == 1
					&& !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]").append(item.getAttachmentId()).append("[/attachimg][/align]");
			}
		}
		final String text = sb.toString();
		return text;
	}

	/**
	 * Builds the reply form: the message with image tags, notice flags, an optional reply-to uid,
	 * location and quote, and one description entry per image item.
	 */
	private void sendText(String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("message", constuctText(itemList, text));
		map.put("allownoticeauthor", "1");
		map.put("mobiletype", "2");
		if (replyPost != null) {
			map.put("repuid", replyPost.getAuthorid());
		}
		// Location is added only when the application's location mode is off and a saved address
		// exists; it is sent as "longitude|latitude|address".
		if (!((CDFanerApplication) getApplication()).getLocationMode()
				&& !shared.getString("loc_address", "").equals("")) {
			StringBuilder sb = new StringBuilder();
			sb.append(shared.getString("loc_longitude", ""));
			sb.append("|");
			sb.append(shared.getString("loc_latitude", ""));
			sb.append("|");
			sb.append(shared.getString("loc_address", ""));
			map.put("location", sb.toString());
		}
		// The quote holds the author, the post time (the stored dateline is in seconds, so it is
		// multiplied by 1000 for Date) and the post's text as rendered by Html.fromHtml.
		if (replyPost != null && !TextUtils.isEmpty(Html.fromHtml(replyPost.getMessage()))) {
			map.put("reppid", replyPost.getPid());
			map.put(
					"noticetrimstr",
					"[quote]"
							+ replyPost.getAuthor()
							+ " 发表于 "
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(replyPost
									.getDbdateline()) * 1000)) + "\n " + Html.fromHtml(replyPost.getMessage())
							+ "[/quote]");
		}

		for (ContentItem item : itemList) {
			if (item.getType() == 1) {
				map.put("attachnew[" + item.getAttachmentId() + "][description]", "");
			}
		}

		if (DEBUG) {
			Log.d(TAG, "reply text:" + text);
		}

		// The formhash from the login info replaces the thread's whenever the user is logged in.
		String formhash = threadDetailInfo.getVariables().getFormhash();
		if (CDFanerApplication.isLogin()) {
			formhash = ((LoginVariables) ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables())
					.getFormhash();
		}
		HttpRequest.reply(this, getResources().getString(R.string.replying), formhash, threadDetailInfo.getVariables()
				.getFid(), threadDetailInfo.getVariables().getThread().getTid(), map,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					// Failure responses re-enable send and close the popup. A no-permission value
					// logs the user out and opens login. A success value clears the draft and
					// images, restores the bar, and loads the returned floor and pid.
					public void onSuccess(CDFanerVO cdFaner) {
						bottomBtnSend.setClickable(true);
						if (cdFaner.getMessage() == null) {
							bottomBtnSend.setClickable(true);
							uploadDialog.dismiss();
							Utils.showToast(mContext, R.string.fastreply_failure);
						} else {
							if (TextUtils.isEmpty(cdFaner.getMessage().getMessageval())) {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showToast(mContext, R.string.fastreply_failure);
							} else {
								if (cdFaner.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
									Utils.showToast(mContext, cdFaner.getMessage().getMessagestr());
									bottomBtnSend.setClickable(true);
									uploadDialog.dismiss();
									((CDFanerApplication) getApplication()).setLoginInfo(null);
									HttpRequest.removeCookie();
									((CDFanerApplication) getApplication()).logout();
									Intent intent = new Intent(mContext, LoginActivity.class);
									startActivity(intent);
								} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(),
										"post_reply_succeed")
										|| TextUtils.equals(cdFaner.getMessage().getMessageval(),
												"cdfer_post_reply_succeed")) {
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
									// 发送成功后还原成图标
									zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
									more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
									BottomReplyEditText.setVisibility(View.GONE);
									clueRed.setVisibility(View.GONE);
									hideKeyboard();
									loadData(((FastReplyVariables) cdFaner.getVariables()).getFloor(),
											((FastReplyVariables) cdFaner.getVariables()).getPid(), true, "正在加载回复...");
								} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(),
										"smstong_consfids_notice")) {
									bottomBtnSend.setClickable(true);
									uploadDialog.dismiss();
									Utils.showDialog(mContext, cdFaner.getMessage().getMessagestr());
								} else {
									if (TextUtils.isEmpty(cdFaner.getMessage().getMessagestr())) {
										bottomBtnSend.setClickable(true);
										uploadDialog.dismiss();
										Utils.showToast(mContext, R.string.fastreply_failure);
									} else {
										bottomBtnSend.setClickable(true);
										uploadDialog.dismiss();
										Utils.showToast(mContext, cdFaner.getMessage().getMessagestr());
									}
								}
							}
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
	 * Cuts the cleaned text to 50 characters plus "...": a 60-character post becomes 53
	 * characters, and a 40-character one stays unchanged.
	 */
	private String formatMessage(String message) {
		String s = clearContent(message);
		return s.length() > 50 ? s.substring(0, 50) + "..." : s;
	}

	/**
	 * Strips line breaks, script, img, blockquote, font, link and div markup, &nbsp; and [attach]
	 * codes with regexes, then renders what is left as plain text; null or empty input gives "".
	 */
	private String clearContent(String message) {
		if (TextUtils.isEmpty(message)) {
			return "";
		}
		String result = message;
		return Html
				.fromHtml(
						result.replaceAll("\\r|\\n", "")
								.replaceAll("(?i)<script.*?/>|(?i)<script.*?>.*?</script>", "")
								.replaceAll("(?i)<img.*?>", "")
								.replaceAll("(?i)<blockquote>.*?</blockquote>", "")
								.replaceAll("(?i)<font.*?>", "")
								.replaceAll("(?i)</font>", "")
								.replaceAll("(?i)<a.*?>.*?<\\/a>", "")
								.replaceAll("^\\s+", "")
								.replaceAll("\\s+$", "")
								.replaceAll("<br \\/>", "")
								.replaceAll("<div class=\"quote\">.*?<\\/div>", "")
								.replaceAll("<div.*?>", "")
								.replaceAll("<\\/div>", "")
								.replaceAll("&nbsp;", "")
								.replaceAll("(?i)\\[attach\\]\\d+\\[\\/attach\\]", "")
				).toString();
	}

	/**
	 * Uploads images one after another off the main thread, using the login hash and uid, and
	 * posts progress and failures to mHandler.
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
				String content = UploadUtil.uploadFile2(new File(contentItem.getUrl()), map, "http://forum.example/api/mobile/?version=3&"
						+ "module=forumupload&type=image&simple=1", mHandler);
				if (DEBUG)
					Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")" + content);
				if (TextUtils.isEmpty(content)) {
					content = "";
				}
				// A valid response has five "|"-separated fields, with "0" in the second and a
				// non-empty, non-zero id in the third; for example "a|0|123|b|c" gives attachment
				// id 123. Any other shape counts as a failure.
				String[] str = content.split("\\|");
				if (str.length == 5) {
					if (TextUtils.equals(str[1], "0") && !TextUtils.isEmpty(str[2]) && !"0".equals(str[2])) {
						contentItem.setAttachmentId(str[2]);
					} else {
						mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
				}

			}

			// Always returns true, so the finish button is shown after every run.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result)
				finishBtn.setVisibility(View.VISIBLE);
			// Failures offer retry alongside finish; a run with no failures sends the reply right
			// away.
			if (failNum > 0) {
				if (result)
					finishBtn.setVisibility(View.VISIBLE);
				retryBtn.setVisibility(View.VISIBLE);
			} else {
				String text = BottomReplyEditText.getText().toString();
				sendText(text);
			}
		}
	}

	/**
	 * Keeps each request's page and target pid so that responses arriving in any order fill the
	 * right page.
	 */
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		private int loadPage = 1;

		private String pid = null;

		public RequestCallBack(Context context, int loadPage, String pid) {
			super(context);
			this.loadPage = loadPage;
			this.pid = pid;
		}

		/**
		 * Clears refresh and stops the pull indicator, so a failed refresh does not leave the next
		 * load bypassing the cache.
		 */
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			refresh = false;
			listView.onRefreshComplete();
		}

		public void onSuccess(CDFanerVO threadDetail) {
			threadDetailInfo = threadDetail;

			thread = ((ThreadDetailVariables) threadDetail.getVariables()).getThread();
			likePerson = ((ThreadDetailVariables) threadDetail.getVariables()).getLikePerson();
			// An applied value of 1 marks the user as joined; the apply and verify lists below can
			// set it too.
			if (((ThreadDetailVariables) threadDetailInfo.getVariables()).getActivity() != null) {
				isJoin = ((ThreadDetailVariables) threadDetailInfo.getVariables()).getActivity().getApplied() == 1;
			}
			if (thread != null) {
				Log.e("yanyu", "size = " + threadDetailInfo.toString());
				listAdapter.setLikeListener(new LikeClickListener(thread));

				title = thread.getSubject();
				tvTitle.setFocusable(true);
				shareMsg = thread.getSummary();
				shareTitle = thread.getSubject();
				shareContentUrl = "http://forum.example/" + "forum.php?mod=viewthread&" + "tid=" + thread.getTid();
			}

			if (thread == null) {
				replies = 0;
			} else {
				// A value of "1" shows the liked or favourited icon; any other value shows the
				// plain one.
				if ("1".equals(thread.getLike())) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.like2, bottomIconLike);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.like, bottomIconLike);
				}
				if ("1".equals(thread.getIsFav())) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.favorite2, bottomIconFav);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.favorite1, bottomIconFav);
				}
				// A missing or non-numeric reply count is treated as 0.
				try {
					replies = Integer.valueOf(thread.getReplies());
				} catch (Exception e) {
					replies = 0;
				}
			}

			if (refresh) {
				Log.v("refresh", "refresh");
				pageList.clear();
				refresh = false;
			}

			// Ceiling of (replies + 1) / ppp. For example, 24 replies with ppp 10 gives (25 + 9) /
			// 10 = 3 pages; the check below makes sure there is at least one page.
			int pageSize = (replies + 1 + ppp - 1) / ppp;
			if (pageSize == 0)
				pageSize = 1;
			// Only grows the list, keeping cached pages; shrinking happens only through the
			// refresh clear above.
			if (pageList.size() < pageSize) {
				for (int m = pageList.size(); m < pageSize; m++) {
					pageList.add(new ArrayList<Post>());
				}
			}
			// An empty post list leaves the page's earlier posts in place and shows the server's
			// not-found message, or a generic failure.
			if (((ThreadDetailVariables) threadDetail.getVariables()).getPostList() == null
					|| ((ThreadDetailVariables) threadDetail.getVariables()).getPostList().size() == 0) {
				if (threadDetail.getMessage() != null
						&& TextUtils.equals("thread_nonexistence", threadDetail.getMessage().getMessageval())) {
					Utils.showToast(HdDetailActivity.this, threadDetail.getMessage().getMessagestr());
				} else {
					Utils.showToast(HdDetailActivity.this, R.string.content_load_failure);
				}
			} else {
				// Replaces the page's posts; loadPage must not exceed the page count computed
				// above.
				pageList.get(loadPage - 1).clear();
				pageList.get(loadPage - 1).addAll(
						((ThreadDetailVariables) threadDetail.getVariables()).getPostList());
			}

			if (((ThreadDetailVariables) threadDetailInfo.getVariables()).getActivity() != null) {
				ThreadActivity activity = ((ThreadDetailVariables) threadDetailInfo.getVariables())
						.getActivity();
				members = activity;
				hdclose = String.valueOf(activity.getActivityclose());
				// Approved and pending applications are merged before looking for the current
				// user's uid.
				List<HdApply> applyList = new ArrayList<HdApply>();
				List<HdApply> delete = new ArrayList<HdApply>();
				formhash = ((ThreadDetailVariables) threadDetailInfo.getVariables()).getFormhash();
				if (activity.getApplylist() != null) {
					applyList.addAll(activity.getApplylist());
				}
				if (activity.getApplyverifylist() != null) {

					applyList.addAll(activity.getApplyverifylist());

				}
				if (activity.getDelete() != null) {
					Log.v("delete", "delete");

					delete = activity.getDelete();
					Log.v("delete", "delete " + delete.size());

				}
				if (applyList.size() > 0) {
					String myUid = null;

					if (CDFanerApplication.isLogin()
							&& ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo() != null) {
						myUid = ((LoginVariables) ((CDFanerApplication) mContext.getApplicationContext())
								.getLoginInfo().getVariables()).getMemberUid();

					}

					for (int i = 0; i < applyList.size(); i++) {

						// myUid is null when logged out, so the comparison finds no match and
						// isJoin keeps its earlier value.
						if (applyList.get(i).getUid().equals(myUid)) {
							isJoin = true;
							break;
						}
					}
				}

				if (delete.size() > 0) {
					Log.v("deletesize", delete.size() + "delete");

					String myUid = null;

					if (CDFanerApplication.isLogin()
							&& ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo() != null) {
						myUid = ((LoginVariables) ((CDFanerApplication) mContext.getApplicationContext())
								.getLoginInfo().getVariables()).getMemberUid();

					}

					for (int i = 0; i < delete.size(); i++) {
						Log.v("uid", delete.get(i).getUid() + "  " + myUid);
						// A match means the user was rejected; confirmWhich then picks mode 4 and
						// sign shows the refusal notice.
						if (delete.get(i).getUid().equals(myUid)) {
							isDelete = true;
							break;
						}
					}
				}
				listAdapter.setJoin(isJoin);
				listAdapter.setDelete(isDelete);
				listAdapter.setFormhash(((ThreadDetailVariables) threadDetailInfo.getVariables()).getFormhash());
				listAdapter.setActivity(activity);
			}

			if (((ThreadDetailVariables) threadDetailInfo.getVariables()).getDaShangResult() != null) {
				listAdapter.setDaShangResult(((ThreadDetailVariables) threadDetailInfo.getVariables())
						.getDaShangResult());

			}

			listAdapter.setVariables(threadDetailInfo.getVariables());
			listAdapter.setThread(thread);
			listAdapter.setLikePerson(likePerson);
			listAdapter.setPageList(pageList);

			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 4; i++) {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("title", "精彩图片");
				temp.put("icon", mContext.getResources().getDrawable(R.drawable.bus));
				data.add(temp);
			}

			List<String> text = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				text.add("我是推荐内容 " + i);
			}

			listAdapter.notifyDataSetChanged();
			// page is updated only after the data has been stored, so the page buttons count from
			// the newly loaded page.
			page = loadPage;
			checkHasMore();

			// Only page 1 ends the pull-to-refresh with a timestamp and recomputes the manager
			// mode from the fresh flags.
			if (loadPage == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				confirmWhich();
				changeManage(which);
			}
			gotoFloor(loadPage, pid);
		}

		@SuppressLint("NewApi")
		private void checkHasMore() {
			int count = 0;
			for (List<Post> posts : pageList) {
				count += posts.size();
			}
			if (replies + 1 > count) {
				// This tag is what the scroll listener checks before loading the next page.
				listView.setTag(REQUESTCODE_MORE);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
				listviewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listViewFooterHeight));
				noReplyLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
				((ListView) listView.getRefreshableView()).removeFooterView(noReplyLine);
			} else if (replies == 0) {
				((ListView) listView.getRefreshableView()).removeFooterView(listviewFooter);
				listviewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
				noReplyLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, noReplyLineHeight));
				listviewFooter.setVisibility(View.GONE);
				((ListView) listView.getRefreshableView()).setDividerHeight(0);
				noReplyLine.setVisibility(View.VISIBLE);
			} else {
				((ListView) listView.getRefreshableView()).removeFooterView(noReplyLine);
				((ListView) listView.getRefreshableView()).setDividerHeight(1);
				noReplyLine.setVisibility(View.GONE);
				listviewFooter.setVisibility(View.VISIBLE);
				// REQUESTCODE_SHARE marks "nothing more to load".
				listView.setTag(REQUESTCODE_SHARE);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
				listviewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listViewFooterHeight));
				noReplyLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			}
		}
	}

	/**
	 * Sets the like icon before the request. "recommend_succed" marks the thread liked, raises its
	 * count ("" becomes "1", "4" becomes "5") and adds the current user to the likers; a duplicate
	 * or other message re-enables the icon with a toast.
	 */
	private class LikeClickListener implements View.OnClickListener {
		private Thread forum;

		public LikeClickListener(Thread forum) {
			this.forum = forum;
		}

		public void onClick(View v) {
			MobclickAgent.onEvent(HdDetailActivity.this, "Like");
			CDFanerApplication application = (CDFanerApplication) getApplication();
			if (!CDFanerApplication.isLogin()) {
				Utils.showToast(mContext, "您尚未登录！");
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.like2, bottomIconLike);
				HttpRequest.like(HdDetailActivity.this, "", forum.getTid(),
						new AbstractHttpRequestCallBack<CDFanerVO>(HdDetailActivity.this) {
							public void onSuccess(CDFanerVO cdfaner) {
								if (cdfaner.getMessage() != null) {
									if (TextUtils
											.equals("recommend_succed", cdfaner.getMessage().getMessageval())) {
										bottomIconLike.setClickable(true);
										forum.setLike("1");
										if (TextUtils.isEmpty(forum.getRecommendAdd()))
											forum.setRecommendAdd("1");
										else
											forum.setRecommendAdd(Integer.valueOf(forum.getRecommendAdd()) + 1
													+ "");
										String uid = ((LoginVariables) ((CDFanerApplication) getApplicationContext())
												.getLoginInfo().getVariables()).getMemberUid();
										String username = ((LoginVariables) ((CDFanerApplication) getApplicationContext())
												.getLoginInfo().getVariables()).getMemberUsername();
										Log.e("", "--uid--" + uid + "--username--" + username);
										likePerson.add(new UserModel(uid, username, "2"));
										listAdapter.setLikePerson(likePerson);
										listAdapter.notifyDataSetChanged();

										ImageLoader.getInstance().displayImage(
												"drawable://" + R.drawable.like2, bottomIconLike);
									} else if (TextUtils.equals("recommend_duplicate", cdfaner.getMessage()
											.getMessageval())) {
										bottomIconLike.setClickable(true);
										Utils.showToast(HdDetailActivity.this, R.string.recommend_duplicate);
									} else {
										bottomIconLike.setClickable(true);
										Utils.showToast(HdDetailActivity.this, cdfaner.getMessage()
												.getMessagestr());
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Sends a favourite request only when the thread is not yet a favourite ("0"). A response with
	 * a message marks it favourited and keeps the icon disabled; the success toast is shown either
	 * way.
	 */
	private class FavClickListener implements View.OnClickListener {
		private Thread thread;

		public FavClickListener(Thread thread) {
			this.thread = thread;
		}

		public void onClick(View v) {
			MobclickAgent.onEvent(HdDetailActivity.this, "FavClickListener");
			if (!CDFanerApplication.isLogin()) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.favorite2, bottomIconFav);
				if (thread.getIsFav().equals("0")) {
					HttpRequest.fav(mContext, "", thread.getTid(), formhash,
							new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
								public void onSuccess(CDFanerVO cdfaner) {
									if (cdfaner.getMessage() != null) {
										ImageLoader.getInstance().displayImage(
												"drawable://" + R.drawable.favorite2, bottomIconFav);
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
	 * A vertical fling longer than FLIPDISTANCE collapses the compose area back to the reply bar,
	 * and sets the draft hint when text or images are pending. Every method returns false, so
	 * touches still reach the views.
	 */
	private class MyGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(e2.getY() - e1.getY()) > FLIPDISTANCE) {// 上下方向滑动
				replyBar.setVisibility(View.VISIBLE);

				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.GONE);
				clueRed.setVisibility(View.GONE);

				BottomReplyEditText.setVisibility(View.GONE);
				if ("".equals(BottomReplyEditText.getText().toString()) && Bimp.tempSelectBitmap.size() == 0) {
					replyTip.setHint(R.string.reply_tip);
					BottomReplyEditText.setHint(R.string.reply_tip);
				} else {
					replyTip.setHint("[有草稿待发送]");
				}
				hideKeyboard();
				zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
				more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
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

	// 可以左右滑动的ListView
	public class HorizontalListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<ContentItem> contentItemList;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();

		public HorizontalListViewAdapter(Context context, List<ContentItem> contentItemList) {
			this.mContext = context;
			this.contentItemList = contentItemList;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The +1 is the add tile, so an empty list still shows it.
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
			holder.del.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.VISIBLE);

			// The add tile is hidden once position reaches MAX_IMAGE_NUM, meaning nine images are
			// queued, and it opens the album only while Bimp holds fewer than nine.
			if (position == getCount() - 1) {
				if (position == MAX_IMAGE_NUM) {
					convertView.setVisibility(View.GONE);
				}
				holder.del.setVisibility(View.INVISIBLE);
				if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_publish_photo_normal,
							holder.mImage);
					holder.mImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							selectPicFromLocal();
						}
					});
				}
			} else {
				final ContentItem contentItem = contentItemList.get(position);
				if (contentItem != null && contentItem.getUrl() != null) {
					// Thumbnails are decoded at 80 by 120 pixels; the last one decoded is kept in
					// the activity field so onDestroy can recycle it.
					HdDetailActivity.this.horizonBitmap = convertToBitmap(contentItem.getUrl(), 80, 120);
					holder.mImage.setImageBitmap(HdDetailActivity.this.horizonBitmap);
				}

				holder.del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes the image from this list and, through its origin path, from
						// Bimp, then refreshes the counter; the red marker hides once Bimp is
						// empty.
						contentItemList.remove(contentItem);
						// 删除Bimp数组中选中的图片（删除了选择图片时）
						if (contentItem != null && contentItem.getUrl() != null) {
							Bimp.removeByUrl(contentItem.getOrigin());
						}
						clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张，还剩"
								+ (MAX_IMAGE_NUM - Bimp.tempSelectBitmap.size()) + "张可选");
						clueRed.setVisibility(View.VISIBLE);
						if (Bimp.tempSelectBitmap.size() == 0) {
							clueRed.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
				holder.mImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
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
		 * Reads only the bounds first, then subsamples by the whole part of the larger size ratio
		 * and scales to exactly the given size without keeping the aspect ratio. For example,
		 * 800x1200 gives ratios 10 and 10, so a sample size of 10; a smaller image leaves the
		 * sample size at 0, which Android treats as 1.
		 */
		public Bitmap convertToBitmap(String path, int orgWidth, int orgHeight) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			float scaleWidth = 0.f, scaleHeight = 0.f;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			if (width > orgWidth || height > orgHeight) {
				scaleWidth = (float) width / orgWidth;
				scaleHeight = (float) height / orgHeight;
			}

			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth, scaleHeight);
			opts.inSampleSize = (int) scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
			return Bitmap.createScaledBitmap(weak.get(), orgWidth, orgHeight, true);
		}

		class ViewHolder {
			private ImageView mImage;
			private ImageView del;

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector is created on first use, and every touch is fed to it before normal
		// dispatch, so flings register anywhere on the screen.
		if (gd == null) {
			gd = new GestureDetector(this, new MyGestureListener());
		}
		gd.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader's memory cache and the last strip thumbnail when the screen
		// closes.
		ImageLoader.getInstance().clearMemoryCache();
		if (HdDetailActivity.this.horizonBitmap != null && !HdDetailActivity.this.horizonBitmap.isRecycled()) {
			HdDetailActivity.this.horizonBitmap.recycle();
			Log.e("HdDetailActivity", "---HdDetailActivity  onDestroy horizonBitmap回收----");
			HdDetailActivity.this.horizonBitmap = null;
		}
		System.gc();
	}

}
