/*
 * Shows a paged, pull-to-refresh list of activity threads that the user can filter by a tag chosen
 * from a drop-down popup. Every load goes through HttpRequest.huodongList with a RequestCallBack.
 * On success the callback rebuilds the tag list, replaces or extends forumVOList, and feeds both
 * the list adapter and the popup adapter. The list view's tag holds a load state that checkHasMore
 * writes and the scroll listener reads to decide whether to fetch the next page: 10001 loading,
 * 10002 more available, 10003 all loaded, 10004 empty. The page counter, the selected tag index
 * and the query suffix are shared by the refresh, tag-selection and load-more paths.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.HdListAdapter;
import com.galvedex.yanyu.adapter.TagOrderAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.hd.HdTag;
import com.galvedex.yanyu.vo.hd.HdVariables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.easemob.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HdListActivity extends BaseHBActivity implements View.OnClickListener {
	Context mContext;
	PullToRefreshListView listView;// 下拉刷新listview

	ListView orderListView;
	TextView listviewFootMore;
	ProgressBar listviewFootProgress;
	// listview底部状态显示框
	View listviewFooter;
	HdListAdapter hdListAdapter;
	/**
	 * Null until the first successful response. onResume treats null as "nothing loaded yet", and
	 * the scroll listener will not page while it is null.
	 */
	CDFanerVO<HdVariables> hdInfo;
	List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	/**
	 * Next page to request. It starts at 1 and each success increments it. A refresh asks for page
	 * 1 and onSuccess resets this to 1 before the increment, so it is 2 afterwards.
	 */
	int page = 1;
	/**
	 * Total thread count reported by the server. checkHasMore compares it with forumVOList.size().
	 */
	int count = 0;

	ImageButton btnBack;
	FrameLayout btnTag;
	// 创建活动
	TextView createHD;
	// 活动列表标签
	TextView tvTitle;

	String tag = "活动类型";
	/**
	 * Index into hdTagList of the selected tag. Index 0 is the locally added "全部" entry, which
	 * carries no tag id and means no filter.
	 */
	int which = 0;
	List<HdTag> hdTagList = new ArrayList<HdTag>();

	ImageView popupIcon;

	PopupWindow popupWindow;
	TagOrderAdapter tagOrderAdapter;
	// 颜色数组
	private int[] tagColor = new int[] { R.drawable.bg_hd_tag_1,
			R.drawable.bg_hd_tag_2, R.drawable.bg_hd_tag_3,
			R.drawable.bg_hd_tag_4, R.drawable.bg_hd_tag_5,
			R.drawable.bg_hd_tag_6 };
	// 颜色数组
	private String[] singleColor = new String[] { "#f63375", "#31bd80",
			"#ff443f", "#3ea3ff", "#ffb30f", "#ff7d01" };

	/**
	 * 请求附加的参数标签
	 * 
	 */
	String other = "";
	String tagName = "";

	public static final int HdResult = 0x2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hd_list);

		initView();
	}

	/**
	 * Returns null when no one is logged in or the application holds no login info, and the
	 * adapter then receives that null.
	 */
	private String getUid() {
		Log.v("uid", "getuid");
		String uid = null;
		if (CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext())
						.getLoginInfo() != null) {
			uid = ((LoginVariables) ((CDFanerApplication) getApplicationContext())
					.getLoginInfo().getVariables()).getMemberUid();
			Log.v("uid", uid);
		}
		return uid;

	}

	private void initView() {
		mContext = this;
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		createHD = (TextView) findViewById(R.id.create_hd);
		createHD.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);

		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer is attached before setAdapter below, which older ListView implementations
		// require.
		listView.getRefreshableView().addFooterView(listviewFooter);

		btnTag = (FrameLayout) findViewById(R.id.btn_tag);
		popupIcon = (ImageView) findViewById(R.id.popup_icon);
		btnTag.setOnClickListener(this);

		hdListAdapter = new HdListAdapter(mContext);
		hdListAdapter.setUid(getUid());
		listView.getRefreshableView().setAdapter(hdListAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				MobclickAgent.onEvent(mContext, "IndexRefresh");
				refresh("正在刷新....");
			}
		});

		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 belongs to the pull-to-refresh header and position 1 to the
						// leading row, so clicks on them and on the footer are ignored.
						if (view != listviewFooter && position >= 2
								&& position - 1 < hdListAdapter.getCount()) {

							// Shifts the list position to an index into forumVOList, so position 2
							// opens forumVOList.get(0).
							position = position - 2;

							Intent intent = new Intent(mContext,
									HdDetailActivity.class);
							intent.putExtra("tid", forumVOList.get(position)
									.getTid());
							intent.putExtra("title", forumVOList.get(position)
									.getSubject());
							intent.putExtra("hdclose", forumVOList
									.get(position).getHdclose());
							intent.putExtra("authorid", forumVOList
									.get(position).getAuthorid());
							Log.v("close", "close"
									+ forumVOList.get(position).getHdclose());
							startActivity(intent);

						}
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more is only considered once at least one thread list has been received and
				// is non-empty.
				if (hdInfo != null && hdInfo.getVariables() != null
						&& hdInfo.getVariables().getForumThreadList() != null
						&& !hdInfo.getVariables().getForumThreadList().isEmpty()) {
					// 判断是否滚动到底部
					boolean scrollEnd = false;
					try {
						// The footer counts as reached when its position is one less than the last
						// visible position. Any exception from this check leaves scrollEnd false.
						if (view.getPositionForView(listviewFooter) == view
								.getLastVisiblePosition() - 1) {
							scrollEnd = true;
						}
					} catch (Exception e) {
					}

					int lvDataState = StringUtils.toInt(listView.getTag());
					// Paging happens only in state 10002. Switching to 10001 first stops a second
					// scroll event from sending a duplicate request while this one is pending.
					if (scrollEnd && lvDataState == 10002) {
						listView.setTag(10001);
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);
						// Passes a null message and uses the field other, so the next page keeps
						// the current tag filter.
						HttpRequest.huodongList(mContext, null, page, other,
								new RequestCallBack(mContext));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.square_order_popupwindow, null);
		orderListView = (ListView) v.findViewById(R.id.order_listview);
		tagOrderAdapter = new TagOrderAdapter(mContext);
		orderListView.setAdapter(tagOrderAdapter);
		popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setContentView(v);

		popupWindow.setWidth(DensityUtil.dip2px(mContext, 150));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置点击PopupWindow之外的地方事件
		popupWindow.setOutsideTouchable(true);
		// Focusable together with outside-touchable makes a tap outside the popup dismiss it, and
		// the dismiss listener then hides the arrow icon shown by btn_tag.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupIcon.setVisibility(View.GONE);
			}
		});
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(mContext, "OrderChanged");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				tagOrderAdapter.setCheckedPosition(position);
				tagOrderAdapter.notifyDataSetChanged();

				tvTitle.setText(hdTagList.get(position).getTagname());
				tvTitle.setBackgroundResource(R.drawable.bg_board_follow);

				// Picking the already selected tag only closes the popup. Picking another one
				// rebuilds the suffix, for example "&classid=" plus that tag's id, or "" for
				// position 0, and reloads from page 1.
				if (position != which) {
					other = position == 0 ? "" : "&classid="
							+ hdTagList.get(position).getTagid() + "";
					which = position;
					refresh("正在加载");
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_tag:
			// 点击活动列表标签逻辑
		
			popupWindow.showAsDropDown(v, 0, 0);
			popupIcon.setVisibility(View.VISIBLE);
			break;

		case R.id.create_hd:
			// 点击创建活动逻辑
			CDFanerApplication cdFanerApplication = (CDFanerApplication) getApplication();
			// When logged in, the campaign screen opens directly and checkLogin then does nothing.
			// Otherwise only checkLogin acts.
			if (cdFanerApplication.isLogin()) {
				startActivity(new Intent(mContext, NewCampaignActivity.class)
						.putExtra("fid", "1322"));
			}
			// When not logged in this opens LoginTipActivity for request code 2. The result
			// handler opens NewCampaignActivity once the user is logged in.
			checkLogin();

			break;
		}
	}

	@SuppressLint("NewApi")
	private void checkLogin() {
		CDFanerApplication cdFanerApplication = (CDFanerApplication) getApplication();
		if (!cdFanerApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, 2);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the login prompt. Whatever the result code, the campaign screen opens
		// only if a login now exists.
		switch (requestCode) {

		case 2:

			if (CDFanerApplication.isLogin()) {
				startActivity(new Intent(mContext, NewCampaignActivity.class)
						.putExtra("fid", "1322"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first load runs only while nothing has been received, so returning from a detail
		// screen does not reload. It always starts unfiltered.
		if (hdInfo == null) {
			HttpRequest.huodongList(mContext, getResources().getString(
					R.string.loading_data), page, "", new RequestCallBack(
					mContext));
		}
	}

	private boolean refresh = false;
	private RequestCallBack refreshCallBack;	// 当前刷新请求的回调

	/**
	 * Always requests page 1, rebuilding the suffix from which through a local variable. The
	 * callback is stored so that onSuccess resets the list only for the most recent refresh.
	 */
	public void refresh(String msg) {
		refresh = true;
		String other = "";
		if (which == 0) {
			other = "";
		} else {
			other = "&classid=" + hdTagList.get(which).getTagid();
		}
		HttpRequest.huodongList(mContext, msg, 1, other, refreshCallBack = new RequestCallBack(
				mContext));
	}

	@Override
	public void onPause() {
		Log.e("", "----HdListActivity   onPause() ------");
		// The image loader's memory cache is cleared whenever this screen leaves the foreground
		// and again when it is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.e("", "----HdListActivity   onDestroy() ------");
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * One instance is created per request. Its identity is compared with refreshCallBack to tell
	 * the latest refresh apart from page loads and superseded refreshes.
	 */
	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);

		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clears the refresh flag only for the current refresh. The footer state is still
			// recomputed and the pull animation ended on any failure.
			if (this == refreshCallBack)
				refresh = false;
			checkHasMore();
			listView.onRefreshComplete();

		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {

			// Only the latest refresh's response discards the old list and resets paging before
			// its data is applied.
			if (refresh && this == refreshCallBack) {

				hdInfo = null;
				forumVOList.clear();
				page = 1;
				refresh = false;
			}

			hdInfo = cdfaner;

			// The tag list is rebuilt from scratch on every response, with the local "全部" entry
			// always at index 0, so server tags start at index 1.
			hdTagList.clear();
			HdTag hdTag = new HdTag();
			hdTag.setTagname("全部");
			hdTagList.add(0, hdTag);
			if (hdInfo.getVariables().getHdTagList() != null) {

				hdTagList.addAll(hdInfo.getVariables().getHdTagList());

				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < hdTagList.size(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tagname", hdTagList.get(i).getTagname());
					// Colours cycle through the six-entry arrays by index modulo 6, so tag index 7
					// gets tagColor[1] and singleColor[1].
					map.put("tagcolor", String.valueOf(tagColor[i % 6]));
					map.put("single", singleColor[i % 6]);
					Log.e("yanyu", "String.valueOf(tagColor[i%6])="
							+ String.valueOf(tagColor[i % 6]));
					list.add(map);

				}

				hdListAdapter.setMapList(list);
			}

			// Page 1 means fresh data, so any earlier threads are dropped before this response's
			// threads are appended.
			if (page == 1) {
				forumVOList.clear();

			}

			tagOrderAdapter.setTagList(hdTagList);

			if (hdInfo.getVariables().getForumThreadList() != null) {

				forumVOList.addAll(hdInfo.getVariables().getForumThreadList());

			}

			hdListAdapter.setForumList(forumVOList);
			hdListAdapter.setFormHash(hdInfo.getVariables().getFormhash());

			count = hdInfo.getVariables().getCount();
			// 推荐活动
			hdListAdapter.setSuggesteHd(hdInfo.getVariables()
					.getSuggesteList());
			hdListAdapter.notifyDataSetChanged();
			// Only a first-page load stamps the pull header with the current time and scrolls back
			// to the top. Later pages keep the scroll position.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				listView.getRefreshableView().setSelection(0);
			}

			checkHasMore();
			page++;
		}

		/**
		 * Example: 20 threads loaded of a count of 35 gives 10002 and "load more". 35 of 35 gives
		 * 10003. An empty list gives 10004, because the emptiness check runs last and overrides
		 * the earlier result.
		 */
		private void checkHasMore() {

			if (forumVOList.size() < count) {
				// 有下页数据
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);

			} else {
				// 没有下页数据
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}

			if (forumVOList == null || forumVOList.isEmpty()) {
				// 信息为空
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}

		}
	}

}
