/*
 * Lists the posts and activities liked by the user whose uid comes in the intent, fetched page by
 * page with HttpRequest.getMylike under the "mylike" type. The first page is loaded from onResume,
 * pull-to-refresh asks for page 1 again, and reaching the footer asks for the page held in page.
 * RequestCallBack handles each response, appending rows, advancing page and setting the footer
 * text and the list view's tag. That tag is the gate for load-more: only one page request runs
 * until a response or failure resets it.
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
import com.galvedex.yanyu.adapter.MyLikeAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyLike;
import com.galvedex.yanyu.vo.my.MyLikeVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalLike extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private MyLikeAdapter threadListAdapter;
	private Button deletebtn;

	private View popup;
	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private ImageButton btnPost;
	private TextView tvTitle;

	private Context mContext;
	private String order = "";
	private String uid;
	/**
	 * Rows from every page received since the last refresh, in response order; the adapter is
	 * given this same list and the click handler indexes into it.
	 */
	private List<MyLike> forumVOList = new ArrayList<MyLike>();
	/**
	 * Page to ask for next; onSuccess raises it after each successful response, so it is 2 once
	 * the first page has arrived.
	 */
	int page = 1;
	int count = 0;
	/**
	 * Stays null until a response succeeds; onResume refetches and the scroll listener returns
	 * early while it is null.
	 */
	private CDFanerVO<MyLikeVariables> squareInfo;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private boolean hasMore = true; // 是否还有更多数据
	/**
	 * True from refresh() until the next response arrives; onSuccess uses it to drop old rows, and
	 * onFailure clears it.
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
		threadListAdapter = new MyLikeAdapter(this);
		listView.getRefreshableView().setAdapter(threadListAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(PersonalLike.this, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows sit one position below their list index because position 0 belongs
						// to the pull-to-refresh header; the footer and anything past the
						// adapter's rows do nothing.
						if (view == listviewFooter || position < 1
								|| position - 1 >= threadListAdapter.getCount()) {
							return;
						}
						
						// special 为 "4" 打开活动详情，为 "0" 打开帖子详情
						Intent t = null;
						// Rows whose special value is neither "4" nor "0" leave t null, so tapping
						// them opens nothing.
						if ("4".equals(forumVOList.get(position - 1).getSpecial())){
							 t  = 	new Intent(mContext,HdDetailActivity.class);
							t.putExtra("tid", forumVOList.get(position - 1).getTid());
						}else if("0".equals(forumVOList.get(position - 1).getSpecial())){
							 t  = 	new Intent(mContext,ThreadDetailActivity.class);
							t.putExtra("tid", forumVOList.get(position - 1).getTid());
						}
						if (t != null) {
							startActivity(t);
						}
					}
				});

		// 加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Load-more stays off until the latest response held at least one row.
				if (squareInfo == null || squareInfo.getVariables() == null
						|| squareInfo.getVariables().getMyLikeList() == null
						|| squareInfo.getVariables().getMyLikeList().isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// Treats the footer as reached when it is one before the last visible
					// position; a failed lookup counts as not reached.
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 10002: 可加载更多, 10001: 加载中
				int lvDataState = StringUtils.toInt(listView.getTag());
				// Tag 10002 is the only state that sends a request; setting 10001 first stops
				// further scroll events from sending duplicates until checkHasMore runs in the
				// callback.
				if (scrollEnd && lvDataState == 10002) {
					listView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					HttpRequest.getMylike(PersonalLike.this,
							"", "mylike", uid,page,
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
		// Repeats the first-page request on every resume until one succeeds; later resumes keep
		// the rows already shown.
		if (squareInfo == null) {
			HttpRequest.getMylike(PersonalLike.this, "正在获取我点赞的帖子", "mylike",uid,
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
		// Asks for page 1; page and the current rows are reset only when onSuccess sees the
		// refresh response, so a failed refresh leaves both as they were.
		refresh = true;
		hasMore = true;

		HttpRequest.getMylike(PersonalLike.this, "正在获取我点赞的帖子", "mylike",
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
			// Without this, the next load-more response would still be taken as a refresh and wipe
			// the list.
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO result) {
			// On a refresh response the list is rebuilt from scratch and page returns to 1, so the
			// top-of-list branch below runs and page ends at 2.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				refresh = false;
				hasMore = true;
			}
			squareInfo = result;
			formhash = squareInfo.getVariables().getFormhash();
			List<MyLike> data = squareInfo.getVariables().getMyLikeList();
			if (data != null) {
				forumVOList.addAll(data);
				threadListAdapter.setForumList(forumVOList);
				count = squareInfo.getVariables().getCount();
				// A short page marks the end; e.g. 10 rows keep hasMore true and page goes to 2,
				// then 3 rows set it false and the footer shows load_full.
				if (data.size() < 10)
					hasMore = false;
				threadListAdapter.notifyDataSetChanged();
			} else {
				// A response without a list ends paging, so the footer shows load_full, or
				// load_empty when no rows are held.
				hasMore = false;
			}

			// Only a first-page response stops the refresh animation with a timestamp and scrolls
			// to the top.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				((ListView) listView.getRefreshableView()).setSelection(0);
			}
			checkHasMore();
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
			// No rows at all replaces either state with 10004, so load-more is never tried on an
			// empty list.
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

}
