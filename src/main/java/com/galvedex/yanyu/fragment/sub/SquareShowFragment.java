/*
 * Shows a paged list of square forum threads in a pull-to-refresh waterfall list, loading pages
 * through HttpRequest.getSquareList. A refresh, started by first visibility, a pull-down or a
 * "success" broadcast received while resumed, requests page 1 and records its callback in
 * refreshCallBack, whose response replaces the list. Scrolling to the end requests the current
 * page number, and that response is appended. The page, count, forumVOList, squareInfo and refresh
 * fields are shared by these paths, and checkHasMore sets the footer from the list size against
 * count after every response.
 */
package com.galvedex.yanyu.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ShowListAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class SquareShowFragment extends Fragment implements Refresh {
	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;
	private XListView listview;
	private View listviewFooter;
	private ShowListAdapter showListAdapter;
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	/**
	 * Next page number to request; reset to 1 by a refresh response and incremented after every
	 * successful response.
	 */
	private int page = 1;
	/**
	 * Total reported by the latest response, compared against the size of the filtered list in
	 * checkHasMore.
	 */
	private int count = 0;
	private String order="",lastdateline="";
	private CDFanerVO<SquareVariables> squareInfo;
	/**
	 * Last end-of-list index that already fired a load-more request; -1 lets the next end-of-list
	 * scroll fire again.
	 */
	private int mSavedLastVisibleIndex = -1;
	/**
	 * True from refresh() until that refresh's own callback succeeds or fails.
	 */
	private boolean refresh=false;
	private RequestCallBack refreshCallBack;	// 当前刷新请求的回调

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DEBUG) Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_square_show, container, false);
		initView(view);
		if (getUserVisibleHint() && squareInfo == null) {
			refresh("");
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG) Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	private void initView(View view) {
		listview = (XListView) view.findViewById(R.id.list);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new MyIXListViewListener());
		showListAdapter = new ShowListAdapter(getActivity());
		listview.setAdapter(showListAdapter);
		listviewFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listview.addFooterView(listviewFooter);
		listviewFooter.setVisibility(View.GONE);
		listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// position is offset by one for the list header
				startDetailActivity(forumVOList.get(position - 1).getSubject(),forumVOList.get(position - 1).getTid());
			}
			
		});
		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 and visibleItemCount 4 give 9, so a request fires
				// only when totalItemCount is 10.
				int lastVisibleItemIndex = firstVisibleItem + visibleItemCount;
				// request the next page once the end of the list is reached
				if (visibleItemCount > 0 && (lastVisibleItemIndex + 1) == totalItemCount) {
					// Stops repeated requests while onScroll keeps reporting the same end
					// position.
					if (lastVisibleItemIndex != mSavedLastVisibleIndex) {
						mSavedLastVisibleIndex = lastVisibleItemIndex;
						// No load-more until a response with a non-empty thread list has arrived,
						// so an empty first page never pages further.
						if (squareInfo != null && squareInfo.getVariables() != null && squareInfo.getVariables().getForumThreadList() != null && !squareInfo.getVariables().getForumThreadList().isEmpty())
							HttpRequest.getSquareList(getActivity(), page, "", "1321", order, "",null,new RequestCallBack(getActivity()));
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		if (DEBUG) Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (DEBUG) Log.d(TAG, "onPause");
		super.onPause();
		// Paired with registerSuccess in onResume, so the receiver is registered only while the
		// fragment is resumed.
		unreg();	
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// First load happens when the fragment becomes visible and nothing has loaded yet;
		// onCreateView covers a hint that arrives before the view exists.
		if (isVisibleToUser && squareInfo == null && listview != null) {
			refresh("");
		}
	}

	@Override
	public void onResume() {
		if (DEBUG) Log.d(TAG, "onResume");
		super.onResume();
		registerSuccess();
	}
	
	private BroadcastReceiver success = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh("正在刷新....");
		}
	};

	public class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			refresh("请稍后.....");
		}

		@Override
		public void onLoadMore() {		}
	}

	/**
	 * Handles both refresh and load-more responses; only the instance stored in refreshCallBack
	 * counts as the refresh.
	 */
	private  class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			if(this==refreshCallBack)
				refresh=false;
			// Lets the same scroll position request the page again after a failure.
			mSavedLastVisibleIndex = -1;
			checkHasMore();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			  Log.e("yanyu","success");
			// A pending refresh discards the old list only when its own response arrives, so a
			// failed refresh keeps the old items shown.
			if(refresh && this==refreshCallBack){
				squareInfo=null;
				forumVOList.clear();
				page=1;
				refresh=false;
			}
			squareInfo = cdfaner;
			lastdateline = squareInfo.getVariables().getLastpost();
			List<ForumVO> temp=squareInfo.getVariables().getForumThreadList();
			// only threads with attachments are shown
			if (temp != null)
				for (ForumVO sigle : temp)
					if (sigle.getAttachements() != null) {
						forumVOList.add(sigle);
					}

			showListAdapter.setForumList(forumVOList);
			showListAdapter.notifyDataSetChanged();
			// count comes from the server, while forumVOList holds only threads with attachments,
			// so the two can differ.
			count=squareInfo.getVariables().getCount();
			// After a refresh, page is 1 here, so this stops the pull-down indicator; later pages
			// stop the load-more indicator.
			if (page == 1) {
				listview.setSelection(0);
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}
			checkHasMore();
			// After a refresh, page becomes 2, so the next end-of-list scroll asks for page 2.
			page++;
		}
		
		private void checkHasMore(){
			// The footer is made visible only in the full branch; the load-more branch changes its
			// text but not its visibility.
			if (forumVOList.size() <count) {
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listview.setTag(10003);
				listviewFooter.setVisibility(View.VISIBLE);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// Checked last, so an empty list overrides the full text, for example 0 items with a
			// count of 0.
			if(forumVOList==null||forumVOList.isEmpty()){
				listview.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}			
		}
	};
	
	private void startDetailActivity(String title,String tid){
		Intent intent = new Intent(getActivity(), ThreadDetailActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}
	
	@Override
	public void refresh(String msg) {
		// Scrolls to the top before the request so the reloaded list starts at position 0.
		listview.setSelection(0);
		listview.smoothScrollToPosition(0);
		refresh=true;
		mSavedLastVisibleIndex = -1;
		listviewFooter.setVisibility(View.GONE);
		// Replacing refreshCallBack means any earlier refresh still in flight no longer matches,
		// and its response is appended instead of replacing the list.
		HttpRequest.getSquareList(getActivity(), 1, "", "1321", order, "",msg,refreshCallBack=new RequestCallBack(getActivity()));
		
	}
	
	private void registerSuccess(){
		Log.d("reg","广播注册");
		IntentFilter successFilterA = new IntentFilter();
		successFilterA.addAction("success");
		getActivity().registerReceiver(success, successFilterA);
	}
	
	private void unreg(){
		IntentFilter successFilterA = new IntentFilter();
		successFilterA.addAction("success");
		getActivity().unregisterReceiver(success);
		Log.d("unreg","广播停用");
	}
}
