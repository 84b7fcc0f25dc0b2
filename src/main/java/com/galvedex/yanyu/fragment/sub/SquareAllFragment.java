/*
 * Shows a pull-to-refresh list of forum threads that is loaded page by page through
 * HttpRequest.getSquareList. Each response is handled by a RequestCallBack, which appends threads,
 * board, user and ad recommendations to the fragment's lists and hands them to SquareListAdapter.
 * refresh() sets a flag and remembers its own callback, so only that callback's success clears the
 * accumulated data before appending. The listview tag holds a numeric load state: checkHasMore
 * writes it from the thread count, and the scroll listener reads it to decide whether scrolling to
 * the footer may request the next page. A popup list picks the sort order, which is saved in
 * SharedPreferences and restored when the view is created. Voice playback stops when the playing
 * row scrolls out of view or when the fragment pauses.
 */
package com.galvedex.yanyu.fragment.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.SquareListAdapter;
import com.galvedex.yanyu.adapter.SquareOrderAdapter;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.WebViewActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.recorder.MediaPlayUtil;
import com.galvedex.yanyu.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.AdRecommend;
import com.galvedex.yanyu.vo.square.BoardRecommend;
import com.galvedex.yanyu.vo.square.ForumRecommend;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.square.ThreeReplyResult;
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

public class SquareAllFragment extends Fragment implements
		com.galvedex.yanyu.fragment.sub.Refresh,
		DaShangUpdateInterface, HongBaoUpdateUIInterface {

	private static final boolean DEBUG = true;
	private static final String TAG = "SquareFragment";
	public static final int REQUESTCODE_FRAGMENT_THREAD_LIST_DASHANG=20001;
	private TextView tvTitle;
	private PullToRefreshListView listview;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;

	private SquareListAdapter squareListAdapter;
	private AdvAdapter advAdapter;
	/**
	 * Last successful response; it stays null until the first load succeeds, which makes
	 * setUserVisibleHint load and the scroll listener refuse to page.
	 */
	private CDFanerVO<SquareVariables> squareInfo;
	private ThreeReplyResult threeReplyResult;
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();

	private List<ForumRecommend> forumRecommendList = null;
	private List<List<BoardRecommend>> boardRecommendList = new ArrayList<List<BoardRecommend>>();
	private List<List<UserRecommend>> userRecommendList = new ArrayList<List<UserRecommend>>();
	private List<AdRecommend> adRecommendList = new ArrayList<AdRecommend>();
	/**
	 * Next page number to request; onSuccess increments it after every response, and a refresh
	 * success first resets it to 1, so after a refresh it is 2.
	 */
	private int page = 1;
	/**
	 * Total thread count from the latest response, compared with forumVOList.size() in
	 * checkHasMore.
	 */
	private int count=0;
	private PopupWindow popupWindow;
	private ImageView popupIcon;
	private ListView orderListView;
	private SquareOrderAdapter squareOrderAdapter;
	/**
	 * Sort key sent with every request; the popup sets it to dateline, lastpost or myfollow, and
	 * onCreateView restores it from preferences.
	 */
	private String order = "dateline";
	/**
	 * Lastpost value of the latest response, sent with next-page requests; refresh sends an empty
	 * string instead.
	 */
	private String lastdateline="";
	
	public int playingIndex=-1; //播放语音的项目下标
	public boolean voicePlaying=false; 
	/**
	 * Set by refresh() so the refresh's own successful response replaces accumulated data instead
	 * of appending a page.
	 */
	private boolean refresh = false;
	/**
	 * Compared by identity in the callbacks so that responses to scroll-started page loads, which
	 * use other instances, always append.
	 */
	private RequestCallBack refreshCallBack;	// 当前刷新请求的回调
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (DEBUG)
			Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_square_sub, container,
				false);
		// initView must run before the preference lookup below, because it creates
		// squareOrderAdapter.
		initView(view);
		// Restores the order and checked row saved by the order list click handler; without saved
		// values this falls back to "dateline" and row 0.
		SharedPreferences sp = getActivity().getSharedPreferences("ad", 0);
		order = sp.getString("square_order","dateline");
		int position = sp.getInt("square_order_position", 0);
		squareOrderAdapter.setCheckedPosition(position);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (DEBUG)
			Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listviewFooter = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		// 添加底部加载条
		listview.getRefreshableView().addFooterView(listviewFooter);
		squareListAdapter = new SquareListAdapter(getActivity(),"2");
		squareListAdapter.setFoucsVisible(true);
		// Image taps are delegated to the host activity, which must be a CDFanerActivity or the
		// cast fails.
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {

			@Override
			public void onShow(String imgUrl, String smallImgurl) {
				((CDFanerActivity) getActivity()).showImage(imgUrl,
						smallImgurl);
			}
		});
		advAdapter = new AdvAdapter(getActivity());

		// The footer was added above before the adapter is set, because older ListView versions
		// reject addFooterView after setAdapter.
		listview.getRefreshableView().setAdapter(squareListAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(),"IndexRefresh");
				SquareAllFragment.this.refresh("正在刷新....");
			}
		});
		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						// Adapter items sit one position after list positions, so position 0, the
						// footer, out-of-range positions and rows that are not ForumVO (board,
						// user or ad entries) are ignored; for example, position 3 maps to adapter
						// item 2.
						if (view == listviewFooter
								|| position < 1
								|| position - 1 >= squareListAdapter.getCount()
								|| !(squareListAdapter.getItem(position - 1) instanceof ForumVO)) {
							return;
						}
						ForumVO forumVO = (ForumVO) squareListAdapter.getItem(position - 1);
						if (forumVO != null) {
							if("4".equals(forumVO.getSpecial())){
							}
							Log.v("special", forumVO.getSpecial());
							startDetailActivity(forumVO.getSubject(),forumVO.getTid(),forumVO.getSpecial());
						}
					}
				});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Paging is blocked until a response has delivered at least one thread.
				if (squareInfo == null
						|| squareInfo.getVariables() == null
						|| squareInfo.getVariables().getForumThreadList() == null
						|| squareInfo.getVariables().getForumThreadList()
								.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				// The end is reached when the footer sits one before the last visible position;
				// any exception from the lookup counts as not at the end.
				try {
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 10002, which checkHasMore sets while fewer threads are held than
				// count, allows a load; switching to 10001 first stops further scroll events from
				// sending duplicate requests until a callback runs checkHasMore again.
				int lvDataState = StringUtils.toInt(listview.getTag());
				if (scrollEnd && lvDataState == 10002) {
					listview.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					// A fresh callback is used rather than refreshCallBack, so this response
					// appends to the list; lastdateline from the previous page goes with it.
					HttpRequest.getSquareList(getActivity(), page,
							((CDFanerActivity)getActivity()).getFid(),
							((CDFanerActivity)getActivity()).getFid(), order,
							lastdateline, null, new RequestCallBack(getActivity()));
				}
			}

			// Visible range example: with firstVisibleItem 5 and 4 visible rows, last is 8, so a
			// playingIndex of 10 is outside the range and playback is stopped.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(voicePlaying && playingIndex!=-1)
				{
					int last=firstVisibleItem + visibleItemCount - 1;
					int first=firstVisibleItem;
					Log.e("visible", "playingIndex= "+playingIndex+"  last=  "+last+"  first=  "+first);
					//当前播放语音ListView项不可见（播放语音时用户滚动到其他地方）
					if(playingIndex<first || playingIndex>last)
					{
						Log.e("visible", "---------不可见--------------");
						voicePlaying=false;
						playingIndex=-1;
						// Stops playback only when MediaPlayUtil reports playing and holds a
						// current object; both fields are reset first either way.
						if(MediaPlayUtil.isPlaying && MediaPlayUtil.currentPlayObject!=null)
							MediaPlayUtil.currentPlayObject.stopPlay();					
					}
				}
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
			}
		});
		
		View convertView=LayoutInflater.from(getActivity()).inflate(R.layout.square_order_popupwindow, null);
		orderListView = (ListView) convertView.findViewById(R.id.order_listview);
		squareOrderAdapter = new SquareOrderAdapter(getActivity());
		orderListView.setAdapter(squareOrderAdapter);
		popupWindow = new PopupWindow(getActivity());
		// A background drawable is set so that outside touches can dismiss the popup on older
		// Android versions.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popupWindow.setContentView(convertView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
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
				MobclickAgent.onEvent(getActivity(), "OrderChanged");
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				squareOrderAdapter.setCheckedPosition(position);
				squareOrderAdapter.notifyDataSetChanged();
				// Maps popup rows to sort keys, for example row 1 gives "lastpost"; any other row
				// keeps the previous order but its position is still saved.
				switch (position) {
				case 0:
					order = "dateline";
					break;
				case 1:
					order = "lastpost";
					break;
				case 2:
					order = "myfollow";
					break;
				}
				// Saved before reloading so onCreateView restores the same choice; commit writes
				// synchronously.
				SharedPreferences sp = getActivity().getSharedPreferences("ad", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("square_order", order);
				editor.putInt("square_order_position", position);
				editor.commit();
				// Reloads from page 1 with the new order, replacing the current list.
				SquareAllFragment.this.refresh("正在加载...");
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads lazily the first time the fragment becomes visible, and again on later visibility
		// only while no response has succeeded.
		if (isVisibleToUser && squareInfo == null) {
			refresh("正在刷新....");
		}
	}

	@Override
	public void onResume() {
		if (DEBUG)
			Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Frees bitmaps held in the shared ImageLoader memory cache; images shown later are loaded
		// again.
		ImageLoader.getInstance().clearMemoryCache();
	}
	@Override
	public void onPause() {
		/*
		 * 当语音正在播放，播放页面被切换摧毁后，需要去除派发到主线程的任务
		 */
		if (ThreadListVoicePlayClickListener.isPlaying
				&& ThreadListVoicePlayClickListener.currentPlayListener != null) {
			ThreadListVoicePlayClickListener.currentPlayListener
					.stopPlayVoice();
		}
		
			ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onDestroy() {
			ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	
	/**
	 * Special "4" opens HdDetailActivity; any other value opens ThreadDetailActivity.
	 */
	private void startDetailActivity(String title, String tid,String special){
		Intent intent = null;
		if("4".equals(special)){
			intent = new Intent(getActivity(),HdDetailActivity.class);
		}else{
			intent = new Intent(getActivity(),ThreadDetailActivity.class);
		}
		intent.putExtra("title", title);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}

	@Override
	public void refresh(String msg) {
		// The flag is set before the request; it is cleared by this callback's success or failure.
		refresh = true;
		HttpRequest.getSquareList(getActivity(), 1,
				((CDFanerActivity)getActivity()).getFid(),
				((CDFanerActivity)getActivity()).getFid(), order, "", msg,
				refreshCallBack = new RequestCallBack(getActivity()));
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			// checkHasMore recomputes the footer state, which moves a failed page load out of
			// 10001 so scrolling can retry.
			super.onFailure(errorMsg);
			// A failed refresh clears the pending replace so a later page load appends.
			if (this == refreshCallBack)
				refresh = false;
			checkHasMore();
			listview.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// Replace branch: all accumulated lists, the banner and page are reset before the new
			// first page is appended, so for example after three pages (page 4) the data restarts
			// and page ends at 2.
			if (refresh && this == refreshCallBack) {
				advAdapter.setAdv(null);
				squareInfo = null;
				forumVOList.clear();
				boardRecommendList.clear();
				userRecommendList.clear();
				adRecommendList.clear();
				forumRecommendList = null;
				page = 1;
				refresh = false;
			}
			squareInfo = cdfaner;
			lastdateline = squareInfo.getVariables().getLastpost();
			forumVOList.addAll(squareInfo.getVariables().getForumThreadList());
			
			// Board and user recommendations are appended as one group per response (two pages
			// with boards give two groups), while ads are flattened into a single list.
			List<BoardRecommend> tempboardlist=squareInfo.getVariables().getBoardRecommendList();
			if(tempboardlist!=null && tempboardlist.size()!=0)				
				boardRecommendList.add(squareInfo.getVariables().getBoardRecommendList());
			Log.v("board", boardRecommendList.size()+" ss");
			List<UserRecommend> tempuserlist=squareInfo.getVariables().getUserRecommendList();
			if(tempuserlist!=null && tempuserlist.size()!=0)
				userRecommendList.add(squareInfo.getVariables().getUserRecommendList());
			List<AdRecommend> tempadlist=squareInfo.getVariables().getAdRecommendList();
			if(tempadlist!=null && tempadlist.size()!=0)
				adRecommendList.addAll(squareInfo.getVariables().getAdRecommendList());
			
			// The adapter receives the same list objects each time, followed by
			// notifyDataSetChanged below.
			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);
			squareListAdapter.setFormhash(squareInfo.getVariables().getFormhash());
			
			// Forum recommendations come only from first-page responses; the banner is redrawn at
			// random each time, and (int)(Math.random()*size) yields 0..size-1, for example 0, 1
			// or 2 for size 3.
			if (page == 1) {
				forumRecommendList = squareInfo.getVariables()
						.getForumRecommendList();
			}
			advAdapter.setAdv(forumRecommendList == null
					|| forumRecommendList.size() == 0 ? null
					: forumRecommendList.get((int) (Math.random()
							* forumRecommendList.size())));
			// Overwritten by every response, so the latest server total decides whether more pages
			// remain.
			count=squareInfo.getVariables().getCount();
			squareListAdapter.notifyDataSetChanged();
			// Only a first page ends the pull-to-refresh with a timestamp label and scrolls back
			// to the top.
			if (page == 1) {
				listview.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				((ListView) listview.getRefreshableView()).setSelection(0);
			}
			checkHasMore();
			// Incremented after checkHasMore, so the next scroll load asks for the following page.
			page++;

		}
		/**
		 * Order matters: the empty check runs last and overrides; for example, 20 of count 50
		 * gives 10002, 50 of 50 gives 10003, and 0 threads gives 10004 whatever the count.
		 */
		private void checkHasMore(){
			if (forumVOList.size() < count) {
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			}else{
				listview.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			if(forumVOList==null || forumVOList.isEmpty()){
				listview.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows at most one recommendation banner; getCount is 1 only while adv is set.
	 */
	private class AdvAdapter extends BaseAdapter {

		private ForumRecommend adv;
		private Context mContext;
		private int screenWidth = 0; 

		public void setAdv(ForumRecommend adv) {
			this.adv = adv;
		}

		public AdvAdapter(Context context) {
			mContext = context;
			// Screen width is read once at construction and used for every banner size.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();    
			screenWidth = display.getWidth();
		}

		@Override
		public int getCount() {
			return adv == null ? 0 : 1;
		}

		@Override
		public Object getItem(int arg0) {
			return adv;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.square_top_adv, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.top_adv_iv);
				holder.ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Banner height is width*100/640, rounded up: a 1080-pixel width gives 168.75, so 169.
			double scale = 640;
			double ivScale = screenWidth / scale * 100;
			int height = (int) Math.ceil(ivScale);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth,height);
			convertView.setLayoutParams(lp); 
			
			// The thumbnail is requested at the same pixel size as the row.
			ImageLoader.getInstance().displayImage(HttpAPI.getThumbUrl(adv.getPic(), screenWidth, height),
					holder.imageView,
					CDFanerApplication.getImageOptionsOther());
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "ADClick");
					if(adv != null){
						String url = adv.getUrl();
						// URLs starting with "http" open in WebViewActivity; anything else treats
						// the ad id as a thread id and passes special "0", which opens
						// ThreadDetailActivity.
						if(url != null && url.startsWith("http")){
							Intent t = new Intent(getActivity(),WebViewActivity.class);
							t.putExtra("url", adv.getUrl());
							t.putExtra("title", adv.getTitle());
							startActivity(t);
						}else{//跳转到内部文章
							startDetailActivity(adv.getTitle(), adv.getId(),"0");
						}
					}
				}
			});
			holder.ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // Clearing adv makes getCount return 0; the next onSuccess picks a banner
                    // again from forumRecommendList.
                    adv = null;
                    squareListAdapter.notifyDataSetChanged();
				}
			});
			return convertView; 
		}

		class ViewHolder {
			ImageView imageView;
			ImageView ivClose;
		}
	}
	
			
	/**
	 * Null updates are ignored; otherwise the model is forwarded to the list adapter.
	 */
	public void update_DS_Data(DaShangModel updateData) {
		if(updateData!=null)
		{			
			Log.e("", "-----3@@@----"+updateData.getUserName());
			squareListAdapter.adapterUpdate(updateData);
		}
	}
	@Override
	public void updateHongBaoUI() {
		
	}
}
