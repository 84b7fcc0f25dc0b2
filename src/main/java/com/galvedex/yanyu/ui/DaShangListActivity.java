/*
 * Shows a pull-to-refresh list of reward records for the user id passed in the launching intent,
 * and switches between two record kinds with two tab-like text views. Each fetch goes through
 * HttpRequest.getMyDaShange with the current type and uid. The shared RequestCallBack appends the
 * results to myDSList, hands that list to the adapter and updates the footer state. A refresh sets
 * the refresh flag before the request, so the callback clears the old records first. onResume
 * fetches only while no response has arrived yet, and tapping a row opens a detail screen chosen
 * by the row's special value.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.DaShangListAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyDaShang;
import com.galvedex.yanyu.vo.my.MyDaShangVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaShangListActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	
	@ViewInject(R.id.btn_back)
	private ImageButton btnBack;
	@ViewInject(R.id.page_title)
	private TextView pageTitle;
	
	private Context mContext;
	
	private TextView listviewFootMore;
	
	private ProgressBar listviewFootProgress;
	
	private DaShangListAdapter adapter;
	
	private View listviewFooter;
	@ViewInject(R.id.my_dashang)
	private TextView my_dashang;
	@ViewInject(R.id.other_dashang)
	private TextView other_dashang;
	private String title;
	
	/**
	 * Request type sent with every fetch: "2" for the my_dashang tab and "1" for the other_dashang
	 * tab. The default "2" matches the tab that findView highlights.
	 */
	private String type="2";
	
	private String uid;
	
	private List<MyDaShang> myDSList = new ArrayList<MyDaShang>();
	
	/**
	 * Incremented after each successful response. Only page 1 triggers the refresh-complete
	 * timestamp and the scroll to the top, and the value is not passed to the request.
	 */
	int page = 1;
	int count = 0;
	
	/**
	 * Decides the footer text in checkHasMore. It is cleared when a response holds fewer than 10
	 * records or no list at all.
	 */
	private boolean hasMore = true;
	/**
	 * Set by refresh() so that the next success replaces the records instead of appending to them.
	 * It is cleared on both success and failure.
	 */
	private boolean refresh = false;
	
	/**
	 * Last response received. It stays null until the first success, which keeps onResume fetching
	 * and makes the scroll listener return early.
	 */
	CDFanerVO<MyDaShangVariables> dashangInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dashang_list);
		ViewUtils.inject(this);
		findView();
	}

	private void findView() {
		this.mContext=this;
		// Highlights the default tab before any click, consistent with type starting at "2".
		updateBtnUi(my_dashang);
		uid = getIntent().getStringExtra("uid");
		this.btnBack.setOnClickListener(this);
		other_dashang.setOnClickListener(this);
		my_dashang.setOnClickListener(this);
		this.title = getIntent().getStringExtra("title");
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		this.pageTitle.setText(title);
		adapter = new DaShangListAdapter(mContext);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(DaShangListActivity.this.mContext, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Returns early until a response with a non-empty list has arrived.
				if (dashangInfo == null || dashangInfo.getVariables() == null || dashangInfo.getVariables().getList() == null || dashangInfo.getVariables().getList().isEmpty()) {
					return ;
				}
				
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(listView.getTag());
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
			
		});

		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (view == listviewFooter) {
				} else if (position >= 1 && position-1 < adapter.getCount()) {
					if("4".equals(adapter.getList().get(position-1).getSpecial())){
						Intent t = new Intent(mContext,HdDetailActivity.class);
						t.putExtra("tid", adapter.getList().get(position-1).getTid());
						startActivity(t);
					}else if("0".equals(adapter.getList().get(position-1).getSpecial())){
						Intent t = new Intent(mContext,ThreadDetailActivity.class);
						t.putExtra("tid", adapter.getList().get(position-1).getTid());
						startActivity(t);
					}
					
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetches only when no response is stored, so returning to the screen after a successful
		// load does not reload. The refresh flag is false here, so the result is appended to the
		// still-empty list.
		if (dashangInfo == null) {
			HttpRequest.getMyDaShange(mContext, "正在获取打赏", type, uid,new RequestCallBack(mContext));
		}
	}
	
	public void refresh(String msg) {
		refresh = true;
		HttpRequest.getMyDaShange(mContext, msg, type, uid, new RequestCallBack(mContext));
	}
	
	private void updateBtnUi(TextView v) {
		my_dashang.setBackgroundColor(Color.WHITE);
		other_dashang.setBackgroundColor(Color.WHITE);
		my_dashang.setTextColor(getResources().getColor(R.color.grey));
		other_dashang.setTextColor(getResources().getColor(R.color.grey));
		
		v.setBackgroundResource(R.drawable.linebg);
		v.setTextColor(getResources().getColor(R.color.tabsel));
	}
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}
		
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// The refresh flag is dropped so that a later success appends instead of replacing;
			// the footer is then updated and the pull-to-refresh spinner stopped.
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();
		}
		
		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A refresh discards the previous records and resets page before the new data is
			// added, so switching tabs shows only the new type's records.
			if (refresh) {
				dashangInfo = null;
				myDSList.clear();
				page = 1;
				refresh = false;
				hasMore = false;
			}
			dashangInfo = cdfaner;
			List<MyDaShang> data = dashangInfo.getVariables().getList();
			if (data != null) {
				myDSList.addAll(data);
				adapter.setList(myDSList);
				// Fewer than 10 records marks the end: for example, 7 records sets hasMore to
				// false and the footer shows load_full.
				if (data.size() < 10){
					hasMore = false;
				}
				adapter.notifyDataSetChanged();
			} else {
				hasMore = false;
			}
			


			// On the first page the pull-to-refresh header is completed with the current time
			// formatted into the pull_to_refresh_update string, and the list is scrolled to the
			// top.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				((ListView)listView.getRefreshableView()).setSelection(0);
			}
			
			checkHasMore();
			page++;
		}
		
		/**
		 * Sets the list tag and footer text: tag 10002 with load_more while hasMore is true,
		 * otherwise 10003 with load_full. An empty myDSList overrides both with 10004 and
		 * load_empty, and every branch hides the progress bar.
		 */
		private void checkHasMore() {
			//是否更多 
			if (hasMore) {
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			if (myDSList == null || myDSList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Each tab sets the type and its highlight, then calls refresh so the callback replaces
		// the list with the other kind's records.
		case R.id.my_dashang:
			type="2";
			updateBtnUi(my_dashang);
			refresh(getResources().getString(R.string.loading_data));
			break;
		case R.id.other_dashang:
			updateBtnUi(other_dashang);
			type="1";
			refresh(getResources().getString(R.string.loading_data));
			break;
		default:
			break;
		}
	}
}
