/*
 * Shows a paged, pull-to-refresh list of the activities started by the user whose uid arrives in
 * the launching intent, loaded through HttpRequest.getMyPublic with the "myactivity" type. Each
 * resume, footer scroll and pull-down sends a request whose reply RequestCallBack appends to
 * forumVOList, advancing page and setting the list tag the scroll listener checks. A pull-down
 * saves the current page in pageBeforeRefresh and asks for page 1, so a successful reply replaces
 * the list and a failed one restores the counter. Tapping any row opens HdDetailActivity with the
 * row's tid and close value and this screen's uid.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MyPublicAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyPublic;
import com.galvedex.yanyu.vo.my.MyPublicVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalPublic extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView listView;
	private MyPublicAdapter threadListAdapter;
	private ImageButton btnPost, btnBack, btnRefresh;
	private Context mContext;
	private TextView tvTitle;
	private String order = "";
	private TextView listviewFootMore;
	private View listviewFooter;
	private ProgressBar listviewFootProgress;
	private Button deletebtn;
	private View popup;
	private String formhash;
	private String title;
	private String uid;
	/**
	 * Rows from every page loaded since the last refresh; item clicks index into it with position
	 * minus one.
	 */
	private List<MyPublic> forumVOList = new ArrayList<MyPublic>();
	private CDFanerVO<MyPublicVariables> squareInfo;
	/**
	 * page is the next page number to request and grows by one after each successful reply.
	 */
	int page = 1, count = 0;
	private boolean hasMore = true,refresh=false;
	/**
	 * The page value saved by refresh() so that onFailure can put it back.
	 */
	private int pageBeforeRefresh = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// getStringExtra returns null for a missing extra, so title and uid may be null here
		// without an exception.
		title=this.getIntent().getStringExtra("title");
		uid = this.getIntent().getStringExtra("uid");
		setContentView(R.layout.activity_personal_fav);
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_go_back);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer shows the load state text and spinner, and its position marks the end of the
		// list for the scroll listener.
		listView.getRefreshableView().addFooterView(listviewFooter);
		btnBack.setOnClickListener(this);
		threadListAdapter = new MyPublicAdapter(this);
		listView.getRefreshableView().setAdapter(threadListAdapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(PersonalPublic.this, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != listviewFooter) {					
					// Position 1 maps to forumVOList index 0; position 0 and positions past the
					// adapter's count are ignored.
					if (position<1||position-1 >= threadListAdapter.getCount())
						return;
					// Every row opens the same detail screen; hdclose carries the row's close
					// value and authorid is the uid this screen was opened with.
					Intent t=new Intent(mContext,HdDetailActivity.class);
					t.putExtra("tid", forumVOList.get(position-1).getTid());
					Log.e("", "---传值hdclose---="+forumVOList.get(position-1).getClose());
					t.putExtra("hdclose", forumVOList.get(position-1).getClose());
					t.putExtra("authorid", uid);
					startActivity(t);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No load-more happens before the first reply has arrived or when the latest reply
				// held no rows.
				if (squareInfo == null
						|| squareInfo.getVariables() == null
						|| squareInfo.getVariables().getMyPublicList() == null
						|| squareInfo.getVariables().getMyPublicList().isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The end counts as reached when the footer sits one place before the last
					// visible position; any exception from the lookup is read as not at the end.
					if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(listView.getTag());
				// 10002: more data available, 10001: loading
				if (scrollEnd && lvDataState == 10002) {
					// Setting 10001 before the request stops repeated scroll events from starting
					// more loads until checkHasMore sets a new state.
					listView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					HttpRequest.getMyPublic(PersonalPublic.this, "", "myactivity", uid, page, new RequestCallBack(mContext));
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
                this.finish();
                break;
            default:
                break;
        }
    }

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
			// Runs on every resume with the current page: the first resume asks for page 1, and
			// once that succeeds page is 2, so returning from a detail screen requests and appends
			// page 2.
			HttpRequest.getMyPublic(PersonalPublic.this, "正在获取发起的活动", "myactivity",uid, page, new RequestCallBack(mContext));
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {
		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// A failed pull-to-refresh clears the flag so the next successful page appends instead
			// of wiping the list, and the page counter goes back to where it was before the refresh.
			if (refresh) {
				page = pageBeforeRefresh;
			}
			refresh=false;
			checkHasMore();
			// Stops the pull-down indicator whether the failed call was a refresh or a page load.
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A refresh reply discards all loaded rows and restarts at page 1, so the page == 1
			// branch below also runs for it.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				hasMore = true;
				refresh = false;
			}
			squareInfo =cdfaner;
			formhash = squareInfo.getVariables().getFormhash();
			List<MyPublic> data = squareInfo.getVariables().getMyPublicList();
			 
			if (data != null) {
				forumVOList.addAll(data);
				threadListAdapter.setForumList(forumVOList);
				count = squareInfo.getVariables().getCount();
				Log.v("oncreate", data.size()+"");
				// Fewer than 10 rows marks the last page: page 1 with 10 rows keeps hasMore true
				// and page becomes 2; a page 2 with 3 rows sets hasMore false and the footer reads
				// full.
				if (data.size()<10) {
					hasMore=false;
				}
				threadListAdapter.notifyDataSetChanged();
			} else {
				Log.v("data is null", "data is null");
				hasMore = false;
			}
			// On the first page the pull indicator closes with the current time and the list
			// scrolls to the top.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				((ListView) listView.getRefreshableView()).setSelection(0);
			}
			checkHasMore();
			// Incremented after the footer update; the next scroll load or resume requests this
			// value.
			page++;
		}

		// list tag states: 10002 more, 10003 full, 10004 empty
		@SuppressWarnings("deprecation")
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
			// This check runs last so an empty list overrides the more or full state, including a
			// refresh that returns no rows.
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}
	public void refresh(String msg) {
		refresh = true;
		// Saving page first lets onFailure restore it: at page 3 a refresh requests page 1, and if
		// that fails page goes back to 3.
		pageBeforeRefresh = page;
		// Resetting here makes the request below ask for page 1.
		page = 1;
		hasMore = true;
		HttpRequest.getMyPublic(PersonalPublic.this, "正在获取发起的活动", "myactivity",uid, page, new RequestCallBack(mContext));
	}
	
}
