/*
 * Shows a user's replies as a paged, pull-to-refresh list and opens a thread screen when a row is
 * tapped. onResume fetches the first page once, and scrolling to the footer fetches the next page.
 * A pull calls refresh, which asks for page 1 again. Every response goes to RequestCallBack, which
 * appends rows to forumVOList and advances page. Through checkHasMore it also writes a numeric
 * state into the list view's tag, and the scroll listener reads that tag so only one load-more
 * request runs at a time.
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
import com.galvedex.yanyu.adapter.MyRepliesAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyReplies;
import com.galvedex.yanyu.vo.my.MyRepliesVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalReply extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private ImageButton btnPost;
	private ImageButton btnRefresh;
	private TextView tvTitle;
	private View listviewFooter;
	private String order = "";
	private View popup;
	private Button deletebtn;
	/**
	 * Rows from every page loaded so far, in arrival order; the adapter is given this list and the
	 * click handler indexes into it.
	 */
	private List<MyReplies> forumVOList = new ArrayList<MyReplies>();
	private String formhash;
	private Context mContext;
	/**
	 * Next page to request: it starts at 1 and is incremented after each successful response, so
	 * after the first load it is 2.
	 */
	int page = 1;// 帖子页码
	int count = 0;// 帖子总数
	/**
	 * Cleared when a response has fewer than 10 rows or no list, which makes checkHasMore show the
	 * full footer instead of load more.
	 */
	private boolean hasMore = true;
	/**
	 * Set by refresh(); it tells the next successful response to drop the old rows and page before
	 * appending.
	 */
	private boolean refresh = false;
	private CDFanerVO<MyRepliesVariables> squareInfo;
	private PullToRefreshListView listView;
	private MyRepliesAdapter threadListAdapter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private String title;
	private String uid;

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
		btnBack = (ImageButton) findViewById(R.id.btn_go_back);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Kept as a field so the scroll listener can find the footer's position and the click
		// handler can ignore taps on it.
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listView.getRefreshableView().addFooterView(listviewFooter);
		btnBack.setOnClickListener(this);
		threadListAdapter = new MyRepliesAdapter(this);
		listView.getRefreshableView().setAdapter(threadListAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(PersonalReply.this, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is treated as the header row, so data rows are offset by one:
				// position 3 maps to forumVOList index 2.
				if (view == listviewFooter || position < 1 || position - 1 >= threadListAdapter.getCount()) {
					// 点击Header、Footer时不处理
					return;
				}
				Intent t = new Intent(PersonalReply.this.mContext, ThreadDetailActivity.class);
				// The special value picks the detail screen: "4" opens HdDetailActivity and "0"
				// opens ThreadDetailActivity, each with the row's tid.
				if ("4".equals(forumVOList.get(position - 1).getSpecial())) {
					t = new Intent(PersonalReply.this.mContext, HdDetailActivity.class);
					t.putExtra("tid", forumVOList.get(position - 1).getTid());
				} else if ("0".equals(forumVOList.get(position - 1).getSpecial())) {
					t = new Intent(PersonalReply.this.mContext, ThreadDetailActivity.class);
					t.putExtra("tid", forumVOList.get(position - 1).getTid());
				}
				startActivity(t);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing loads on scroll until a response with a non-empty reply list has
				// arrived.
				if (squareInfo == null || squareInfo.getVariables() == null || ((MyRepliesVariables) squareInfo.getVariables()).getMyRepliesList() == null || ((MyRepliesVariables) squareInfo.getVariables()).getMyRepliesList().isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The end counts as reached when the footer is one before the last visible
					// position; if the lookup throws, scrollEnd stays false and no request is
					// sent.
					if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(listView.getTag());
				// Only the state set with the load-more text can start a request. Switching the
				// tag to 10001 at once stops later scroll events from sending duplicates until the
				// callback runs checkHasMore.
				if (scrollEnd && lvDataState == 10002) {
					listView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					HttpRequest.getReply(PersonalReply.this, "", "mypost",uid,
		    				page, new RequestCallBack(mContext));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_go_back:
				finish();
				break;
			default:
				break;
		}
	}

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
		// 第一次进入时初始化数据
		if (squareInfo == null) {
			HttpRequest.getReply(PersonalReply.this, "正在获取我的回帖", "mypost",uid,
    				page, new RequestCallBack(mContext));
		}
	}

	/**
	 * A refresh asks for page 1; page and the list are reset only when the response arrives, so the
	 * old rows and page stay as they were while it is pending or if it fails.
	 */
	public void refresh(String msg) {
		refresh = true;
		hasMore = true;
		HttpRequest.getReply(PersonalReply.this, "正在获取我的回帖", "mypost",uid,
    				1, new RequestCallBack(mContext));
	}

	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing refresh means the next successful response appends instead of resetting.
			// checkHasMore puts the tag back to the load-more or full state, so a failed page load
			// can be retried by scrolling again.
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A pending refresh wipes the old rows only now that new data is in hand, and sets
			// page back to 1 so the increment below leaves it at 2.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				hasMore = true;
				refresh = false;
			}
			squareInfo = cdfaner;
			formhash = (((MyRepliesVariables) squareInfo.getVariables()).getFormhash());
			List<MyReplies> data = (((MyRepliesVariables) squareInfo.getVariables()).getMyRepliesList());
			if (data != null) {
				forumVOList.addAll(data);
				threadListAdapter.setForumList(forumVOList);
				count = ((MyRepliesVariables) squareInfo.getVariables()).getCount();
				// A short page ends paging: a response with 7 rows means no further page is
				// offered.
				if (data.size() < 10) {
					hasMore = false;
				}
				threadListAdapter.notifyDataSetChanged();
			} else {
				hasMore = false;
			}
			threadListAdapter.setForumList(forumVOList);
			count = ((MyRepliesVariables) squareInfo.getVariables()).getCount();
			threadListAdapter.notifyDataSetChanged();
			// For the first page, the pull header shows the update time and the list jumps back to
			// the top.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				((ListView) listView.getRefreshableView()).setSelection(0);
			}
			checkHasMore();
			// page changes only on success, so a failed request leaves it as it was.
			page++;
		}

		/**
		 * 是否显示“更多”
		 */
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
			// An empty list overrides either state above, so the footer shows the empty text and
			// the tag no longer matches the load-more state.
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}
}
