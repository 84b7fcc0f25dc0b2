/*
 * Shows a paged list of activities joined by the user whose uid arrives in the intent, fetched
 * with HttpRequest.getMyjoin under the "joinactivity" type. onResume loads the first page,
 * pull-to-refresh asks for page 1 again, and scrolling to the footer asks for the next page. Every
 * response goes to RequestCallBack, which appends rows to forumVOList, advances page and sets the
 * footer state. The list view's tag holds that footer state and lets only one load-more request
 * run at a time.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MyJoinAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyJoin;
import com.galvedex.yanyu.vo.my.MyJoinVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalJoin extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private MyJoinAdapter threadListAdapter;
	private Button deletebtn;

	private View popup;
	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private ImageButton btnPost;
	private TextView tvTitle;

	private Context mContext;
	private String order = "";
	private String uid;
	private List<MyJoin> forumVOList = new ArrayList<MyJoin>();
	/**
	 * Next page to request; starts at 1 and is increased by onSuccess after each successful
	 * response, so once the first page arrives a load-more asks for page 2.
	 */
	int page = 1;
	int count = 0;
	/**
	 * Last successful response; it stays null until the first success, which is what makes
	 * onResume fetch again and keeps the scroll listener idle.
	 */
	private CDFanerVO<MyJoinVariables> squareInfo;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private boolean hasMore = true; // 是否还有更多数据
	/**
	 * Set by refresh() and cleared by the next response, success or failure; while true, onSuccess
	 * drops the old rows before adding the new ones.
	 */
	private boolean refresh = false;
	private String title;
	private String formhash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		title = getIntent().getStringExtra("title");
		uid = getIntent().getStringExtra("uid");
		setContentView(R.layout.activity_personal_fav);
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) this.findViewById(R.id.btn_go_back);
		btnRefresh = (ImageButton) this.findViewById(R.id.btn_refresh);
		tvTitle = (TextView) this.findViewById(R.id.title);
		tvTitle.setText(title);
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		listView.getRefreshableView().addFooterView(listviewFooter);
		btnBack.setOnClickListener(this);
		threadListAdapter = new MyJoinAdapter(this);
		listView.getRefreshableView().setAdapter(threadListAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(PersonalJoin.this, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is taken by the pull-to-refresh header, so rows are offset by
						// one; taps on the footer or past the adapter's rows are ignored.
						if (view == listviewFooter || position < 1
								|| position - 1 >= threadListAdapter.getCount()) {
							return;
						}
						Intent t  = 	new Intent(mContext,HdDetailActivity.class);
						t.putExtra("tid", forumVOList.get(position - 1).getTid());
						startActivity(t);
					}
				});

		// 加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// No load-more until a response holding at least one row has arrived.
				if (squareInfo == null || squareInfo.getVariables() == null
						|| squareInfo.getVariables().getMyJoinList() == null
						|| squareInfo.getVariables().getMyJoinList().isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The footer counts as reached when it sits one before the last visible
					// position; any exception from the lookup is treated as not reached.
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 10002: 可加载更多, 10001: 加载中
				int lvDataState = StringUtils.toInt(listView.getTag());
				// Only state 10002 starts a request; switching the tag to 10001 first blocks
				// repeat requests from further scroll events until the callback calls
				// checkHasMore.
				if (scrollEnd && lvDataState == 10002) {
					listView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					// Uses the current page, which onSuccess has already advanced past the last
					// page received.
					HttpRequest.getMyjoin(PersonalJoin.this,
							"", "joinactivity", uid,page,
							new RequestCallBack(mContext));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_go_back:
			finish();
			break;
		default:
			break;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the first page on each resume until a response has succeeded; after that, coming
		// back to the screen keeps the rows already loaded.
		if (squareInfo == null) {
			HttpRequest.getMyjoin(PersonalJoin.this, "正在获取发起的活动", "joinactivity",uid,
					page, new RequestCallBack(mContext));
		}
	}

	/**
	 * 下拉刷新的时候，请选讲相关变量进行重置
	 * 
	 * @param msg
	 *            下拉刷新的时候的提示信息
	 */
	public void refresh(String msg) {
		// Asks for page 1; page and the old rows are reset only when onSuccess sees the refresh
		// flag, so a failed refresh leaves both as they were.
		refresh = true;
		hasMore = true;

		HttpRequest.getMyjoin(PersonalJoin.this, "正在获取发起的活动", "joinactivity",
				 uid,1, new RequestCallBack(mContext));

	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag keeps a later load-more response from being treated as a refresh.
			refresh = false;
			// Moves the tag off 10001 so the user can scroll to the footer again and retry.
			checkHasMore();
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO result) {
			// A refresh response replaces the list: rows are cleared and page goes back to 1, so
			// the page == 1 branch below runs and page ends at 2.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				refresh = false;
				hasMore = true;
			}
			squareInfo = result;
			formhash = squareInfo.getVariables().getFormhash();
			List<MyJoin> data = squareInfo.getVariables().getMyJoinList();
			if (data != null) {
				forumVOList.addAll(data);
				threadListAdapter.setForumList(forumVOList);
				count = squareInfo.getVariables().getCount();
				// Fewer than 10 rows marks the last page; e.g. pages of 10 and then 4 rows leave
				// hasMore false after the second, so the footer shows load_full with tag 10003.
				if (data.size() < 10)
					hasMore = false;
				threadListAdapter.notifyDataSetChanged();
			} else {
				// A response with no list keeps hasMore true, so the footer stays in the load-more
				// state.
				hasMore = true;
			}

			// Only the first page ends the pull-to-refresh animation with a timestamp label and
			// scrolls back to the top; later pages keep the scroll position.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				((ListView) listView.getRefreshableView()).setSelection(0);
			}
			checkHasMore();
			// Incremented after checkHasMore, so the next load-more asks for the following page.
			page++;
		}

		// 10002: 可加载更多, 10003: 已全部加载, 10004: 无数据
		private void checkHasMore() {
			if (hasMore) {
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// An empty list overrides both states above with 10004, which the scroll listener
			// never acts on.
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

}
