/*
 * Shows the threads of one board, given by the "fid" intent extra, as a paged list with
 * pull-to-refresh, a load-more footer and three tabs that pick the server's sort or filter query.
 * HttpRequest.getSquareList fetches one page at a time, and RequestCallBack merges each page into
 * forumVOList and the recommendation lists, pushes them into the shared SquareListAdapter and
 * advances page. The listView tag holds a numeric load state that the scroll listener reads and
 * checkHasMore writes, so only one load-more request runs at a time. It also opens detail screens
 * on tap, sends unlogged users to login before posting, stops voice playback that scrolls off
 * screen, and applies reward results to the adapter.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.SquareListAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.recorder.MediaPlayUtil;
import com.galvedex.yanyu.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.square.AdRecommend;
import com.galvedex.yanyu.vo.square.BoardRecommend;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.square.UserRecommend;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadListActivity extends BaseHBActivity implements
		OnClickListener {
	public static final String ISSUCCESS = "success";
	String boardName;
	String fid;

	ImageButton btnBack;
	TextView btnAll, btnNew, btnElite;
	ImageView btnPost;
	TextView pageTitle;

	Context mContext;
	PullToRefreshListView listView;

	/**
	 * Starts on the same query as the "new" tab, which matches the tab highlighted in initView.
	 */
	String order = "&filter=author&orderby=dateline";

	List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	/**
	 * One inner list per loaded page that carried board recommendations, so the adapter gets them
	 * grouped by page.
	 */
	private List<List<BoardRecommend>> boardRecommendList = new ArrayList<List<BoardRecommend>>();
	private List<List<UserRecommend>> userRecommendList = new ArrayList<List<UserRecommend>>();
	private List<AdRecommend> adRecommendList = new ArrayList<AdRecommend>();
	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}

	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	CDFanerVO<SquareVariables> squareInfo;

	TextView listviewFootMore;
	ProgressBar listviewFootProgress;
	private SquareListAdapter squareListAdapter;

	/**
	 * 1全部话题 2 新提交 3 精华
	 */
	private int which = 1;

	/**
	 * 是否过滤
	 */
	private boolean filter = false;

	View listviewFooter;

	/**
	 * page is the next page to request; it is reset to 1 on refresh and incremented after each
	 * successful load.
	 */
	int page = 1;
	/**
	 * count is the expected page size and newCount the size of the last page received; a full page
	 * means more may follow. For example, 20 threads returned gives 20 == 20, so load-more stays
	 * on; 13 returned marks the list as complete.
	 */
	int count = 20;
	int newCount = 20;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_list);
		initView();
	}

	

	private void initView() {
		mContext = this;

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		pageTitle = (TextView) findViewById(R.id.page_title);

		
		btnBack.setOnClickListener(this);
		boardName = getIntent().getStringExtra("board_name");
		fid = getIntent().getStringExtra("fid");
		// The default title from the layout is kept when the board name is missing or empty.
		if (boardName != null && !boardName.equals("")) {
			pageTitle.setText(boardName);
		}
		btnAll = (TextView) findViewById(R.id.btn_all);
		btnNew = (TextView) findViewById(R.id.btn_new);
		btnElite = (TextView) findViewById(R.id.btn_elite);
		btnPost = (ImageView) findViewById(R.id.btn_post);
		// Highlights the "new" tab at start so the tab UI matches the initial order query.
		updateBtnUi(btnNew);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		listView.getRefreshableView().addFooterView(listviewFooter);
		squareListAdapter = new SquareListAdapter(mContext, "1");
		squareListAdapter.setFoucsVisible(true);
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {
			@Override
			public void onShow(String imgUrl, String smallImgurl) {
				ContentItem item = new ContentItem();
				item.setUrl(imgUrl);
				startActivity(new Intent(mContext, PicActivity.class).putExtra("item", item).putExtra("remote", true));
			}
		});
		listView.getRefreshableView().setAdapter(squareListAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(mContext, "IndexRefresh");
				refresh("正在刷新....");
			}
		});

		/**
		 * 列表点击事件
		 */
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The code treats inner position 0 as a header row, so row p maps to
						// forumVOList index p-1; position 1 opens the first thread. Taps on the
						// footer or outside the data range are ignored.
						if (view == listviewFooter
								|| position - 1 < 0
								|| position - 1 >= squareListAdapter.getCount()) {
							return;
						}

						Intent intent = null;

						// Only special "0" and "4" threads map to a detail screen; any other value
						// leaves intent null and the tap is ignored.
						if ("0".equals(forumVOList.get(position - 1)
								.getSpecial())) {
							intent = new Intent(mContext,
									ThreadDetailActivity.class);
						} else if ("4".equals(forumVOList.get(position - 1)
								.getSpecial())) {
							intent = new Intent(mContext, HdDetailActivity.class);
						}
						if (intent == null) {
							return;
						}

						intent.putExtra("title", forumVOList.get(position - 1)
								.getSubject());
						intent.putExtra("tid", forumVOList.get(position - 1)
								.getTid());
						startActivity(intent);
					}

				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

				// Load-more stays off until a first page with at least one thread has arrived.
				if (squareInfo == null || squareInfo.getVariables() == null
						|| squareInfo.getVariables().getForumThreadList() == null
						|| squareInfo.getVariables().getForumThreadList()
								.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The footer counts as reached when its position is one less than the last
					// visible position; for example footer at 21 and last visible 22. Any
					// exception from the lookup is treated as not at the end.
					if (absListView.getPositionForView(listviewFooter) == absListView
							.getLastVisiblePosition() - 1) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 10002: more data can be loaded, 10001: loading
				int lvDataState = StringUtils.toInt(listView.getTag());
				// Setting the tag to 10001 before the request blocks further scroll events from
				// starting a second request until checkHasMore resets the state in the callback.
				// The request uses page, which the previous success already advanced.
				if (scrollEnd && lvDataState == 10002) {

					listView.setTag(10001);

					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					HttpRequest.getSquareList(mContext, page, "thread_list",
							fid, order, "",null,
							new RequestCallBack(mContext));
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// playingIndex is compared with the visible range; for example firstVisibleItem 5
				// and visibleItemCount 6 give first 5 and last 10, so playingIndex 12 stops
				// playback and clears the playing state.
				if (voicePlaying && playingIndex != -1) {

					int last = (firstVisibleItem + visibleItemCount) - 1;
					int first = firstVisibleItem;
					Log.e("visible", "playingIndex= " + playingIndex
							+ "  last=  " + last + "  first=  " + first);

					if (playingIndex < first || playingIndex > last) {
						Log.e("visible", "---------不可见--------------");
						voicePlaying = false;
						playingIndex = -1;

						if (MediaPlayUtil.isPlaying
								&& MediaPlayUtil.currentPlayObject != null) {
							MediaPlayUtil.currentPlayObject.stopPlay();
						}
					}
				}
			}
		});

		btnAll.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		btnElite.setOnClickListener(this);

		btnPost.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		// Unlogged users go through LoginTipActivity for a result; onActivityResult opens the post
		// screen once login returns RESULT_OK.
		case R.id.btn_post:
			CDFanerApplication application = (CDFanerApplication) getApplication();
			if (application.isLogin()) {
				startActivity(new Intent(mContext, PostActivity.class)
						.putExtra("fid", fid));
			} else {
				initLogin();
			}
			break;

		// An empty order sends no filter or sort parameters, giving the plain list of all threads.
		case R.id.btn_all:
			which = 1;
			filter = false;
			updateBtnUi(btnAll);
			order = "";
			// Each tab change reloads from page 1 through refresh, so the callback clears the
			// previous tab's data.
			refresh(getResources().getString(R.string.loading_data));
			break;

		case R.id.btn_new:
			which = 2;
			filter = true;
			order = "&filter=author&orderby=dateline";
			updateBtnUi(btnNew);
			refresh(getResources().getString(R.string.loading_data));
			break;

		case R.id.btn_elite:
			which = 3;
			filter = true;
			order = "&filter=digest&digest=1";
			updateBtnUi(btnElite);
			refresh(getResources().getString(R.string.loading_data));
			break;

		}
	}

	@Override
	public void onResume() {
		Log.v("test", "resume");
		super.onResume();

		// Fetches only while no response has arrived yet, so coming back from a detail screen
		// keeps the loaded list; after a failed first load the next resume tries again.
		if (squareInfo == null) {
			HttpRequest.getSquareList(mContext, page, "thread_list", fid,
					order, "正在加载....",getResources().getString(R.string.loading_data),
					new RequestCallBack(mContext));
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private boolean refresh = false;

	/**
	 * Sets the refresh flag and page 1 so the next successful response replaces all lists instead
	 * of appending to them.
	 */
	public void refresh(String msg) {

		refresh = true;
		page = 1;
		HttpRequest.getSquareList(mContext, page, "thread_list", fid, order,
				"",msg, new RequestCallBack(mContext));
	}

	/**
	 * 更新刷新按钮的样式
	 */
	private void updateBtnUi(TextView v) {

		// All three tabs are reset to the unselected look first, so exactly one tab ends up
		// highlighted.
		btnAll.setBackgroundColor(Color.WHITE);
		btnNew.setBackgroundColor(Color.WHITE);
		btnElite.setBackgroundColor(Color.WHITE);
		btnAll.setTextColor(getResources().getColor(R.color.grey));
		btnNew.setTextColor(getResources().getColor(R.color.grey));
		btnElite.setTextColor(getResources().getColor(R.color.grey));
		v.setBackgroundResource(R.drawable.linebg);
		v.setTextColor(getResources().getColor(R.color.tabsel));

	}

	@SuppressLint("NewApi")
	private void initLogin() {
		CDFanerApplication application = (CDFanerApplication) getApplication();
		if (!application.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, LoginResult);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; the request code then tells a login return from a reward
		// return.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == LoginResult) {
				startActivity(new Intent(mContext, PostActivity.class)
						.putExtra("fid", fid));
			} else if (requestCode == REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG) {
				// The reward result updates the matching row in the adapter in place, with no
				// reload.
				if (data != null) {
					DaShangModel dashangModel = (DaShangModel) data
							.getSerializableExtra("dashangmodel");
					if (dashangModel != null) {
						squareListAdapter.adapterUpdate(dashangModel);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			// Clearing the flag keeps a later load-more from being taken as a refresh.
			// checkHasMore takes the footer out of its loading state; newCount is unchanged here,
			// so the restored state follows the last successful page.
			super.onFailure(errorMsg);
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A pending refresh discards all accumulated threads and recommendations before this
			// response is added.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				boardRecommendList.clear();
				userRecommendList.clear();
				adRecommendList.clear();
								
				page = 1;
				refresh = false;
			}
			
			squareInfo = cdfaner;			
			
			List<ForumVO> add = squareInfo.getVariables().getForumThreadList();
			
			
			// Logs the previous page's count, because newCount is only updated on the next line.
			Log.e("yanyu", "newCount="+newCount);
			newCount = add.size();

			// Clearing again on page 1 keeps the first page from appearing twice if two first-page
			// responses arrive, for example from onResume and a tab click.
			if (page == 1) {
				forumVOList.clear();
			}
			forumVOList.addAll(add);
			
			// Board and user recommendations are added as one group per page and only when
			// non-empty, while ads are flattened into a single list.
			List<BoardRecommend> tempboardlist = squareInfo.getVariables().getBoardRecommendList(); 
			if(tempboardlist != null && tempboardlist.size()!=0)
				boardRecommendList.add(squareInfo.getVariables().getBoardRecommendList());
			Log.v("board", boardRecommendList.size()+" ss");
			List<UserRecommend> tempuserlist = squareInfo.getVariables().getUserRecommendList();
			if(tempuserlist != null && tempuserlist.size() != 0)
				userRecommendList.add(squareInfo.getVariables().getUserRecommendList());
			List<AdRecommend> tempadlist = squareInfo.getVariables().getAdRecommendList();
			if(tempadlist != null && tempadlist.size()!=0)
				adRecommendList.addAll(squareInfo.getVariables().getAdRecommendList());
			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);
			squareListAdapter.notifyDataSetChanged();
			// The formhash is taken from the latest response, so the adapter always holds the
			// newest one.
			squareListAdapter.setFormhash(squareInfo.getVariables().getFormhash());
			

			// Only a first page ends the pull-to-refresh with a timestamp label and scrolls back
			// to the top; later pages keep the scroll position.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				listView.getRefreshableView().setSelection(0);
			}

			checkHasMore();

			// Incremented last, so checkHasMore and the page-1 checks above still see the page
			// just loaded.
			page++;

		}

		private void checkHasMore() {
			// 10002: more data, 10003: no more data, 10004: empty list
			if (newCount == count) {
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}

			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Request code for the login screen; 30001 is the code for reward results handled in
	 * onActivityResult.
	 */
	public static final int LoginResult = 1;
	public static final int REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG = 30001;
	/** 播放的索引 */
	public int playingIndex = -1;
	/** 是否播放 */
	public boolean voicePlaying = false;

	@Override
	public void onPause() {
		// Stops voice playback through the listener's static state so audio does not continue
		// after leaving the screen.
		if (ThreadListVoicePlayClickListener.isPlaying && ThreadListVoicePlayClickListener.currentPlayListener != null ) {
			// 停止语音播放
			ThreadListVoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		// The image loader's memory cache is cleared each time the screen pauses and again on
		// destroy.
		ImageLoader.getInstance().clearMemoryCache();
		
		super.onPause();
	}
	@Override
	public void onDestroy(){
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
