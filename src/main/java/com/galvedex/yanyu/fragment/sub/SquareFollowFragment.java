/*
 * Shows a paged, pull-to-refresh list of forum threads, requested with the "myfav" order through
 * HttpRequest.getSquareList, and feeds the threads plus board, user and ad recommendations into
 * SquareListAdapter. A refresh runs when the page first becomes visible without data or when the
 * user pulls down. It asks for page 1 with a fresh RequestCallBack. Only that callback may wipe
 * the accumulated lists before appending. Scrolling the footer into view loads the next page with
 * the saved page number and lastdateline. The list view's tag carries the load state that
 * checkHasMore and the scroll listener share.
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
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.WebViewActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.AdRecommend;
import com.galvedex.yanyu.vo.square.BoardRecommend;
import com.galvedex.yanyu.vo.square.ForumRecommend;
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

public class SquareFollowFragment extends Fragment implements Refresh,DaShangUpdateInterface {
	
	/**
	 * TAG and DEBUG only gate the lifecycle log lines.
	 */
	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;
	
	private PullToRefreshListView listview;
	private SquareListAdapter squareListAdapter;
	private View listviewFooter;				//listview的底部		
	private TextView listviewFootMore;			//listview底部显示更多/正在加载....
	private ProgressBar listviewFootProgress;	//listview底部的进度条
	/**
	 * Accumulates threads across pages. It is cleared only when the current refresh request
	 * succeeds.
	 */
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();	//对应ListView
	private CDFanerVO<SquareVariables> squareInfo;			//首页数据
	private List<ForumRecommend> forumRecommendList = null;	// 顶部广告图栏
	/**
	 * Each successful page that returned board recommendations adds its whole list as one entry,
	 * so the outer list grows by one element per such page.
	 */
	private List<List<BoardRecommend>> boardRecommendList= new ArrayList<List<BoardRecommend>>();//论坛推荐栏	
	private List<List<UserRecommend>> userRecommendList= new ArrayList<List<UserRecommend>>(); //用户推荐栏	
	/**
	 * Unlike the board and user lists, ad entries from every page are flattened into this one list
	 * with addAll.
	 */
	private List<AdRecommend> adRecommendList= new ArrayList<AdRecommend>(); //广告饭团推荐栏	

	private SquareOrderAdapter squareOrderAdapter;
	private PopupWindow popupWindow;
	private ImageView popupIcon;
	private AdvAdapter advAdapter;	
	
	/**
	 * Number of the next page to load on scroll. onSuccess increments it after each response and
	 * resets it to 1 on a refresh, so after the first page arrives it is 2.
	 */
	private int page = 1;		//当前页
	/**
	 * Total thread count from the latest response. checkHasMore compares forumVOList's size
	 * against it to decide whether more pages exist.
	 */
	private int count = 0;		//主题数量
	private String order = "myfav";
	/**
	 * Last-post marker from the latest response, sent with next-page requests. A refresh sends an
	 * empty marker instead.
	 */
	private String lastdateline = "";
	private boolean refresh = false;
	/**
	 * Identifies the newest refresh request, so that responses to older refreshes or to page loads
	 * never clear the list.
	 */
	private RequestCallBack refreshCallBack;	// 当前刷新请求的回调
	
	public static final int LOGIN_SUCCESS = 11;
	
	
	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}


	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DEBUG)Log.d(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.fragment_square_sub, container, false);
		initView(view);
		
		// squareOrderAdapter is only created inside initView, so the saved order position must be
		// restored after that call. It is read from the "ad" preferences and defaults to 0.
		Activity ac = getActivity();
		String filename = "ad";
		int MODE = Context.MODE_PRIVATE;
		SharedPreferences preferences = ac.getSharedPreferences(filename, MODE);
		int position = preferences.getInt("square_order_position", 0);
		squareOrderAdapter.setCheckedPosition(position);
		
		return view;  
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while squareInfo is still null, that is, until some request has succeeded.
		// Later visibility changes keep the shown data.
		if(isVisibleToUser)
			if(squareInfo==null)
				refresh("正在刷新....");
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG)Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	
	// 初始化控件
	private void initView(View view) {
		
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listviewFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		// The footer shows the load state. Because it is a footer, its position comes after every
		// adapter item, which the click and scroll handlers rely on.
		listview.getRefreshableView().addFooterView(listviewFooter);
		
		
		squareListAdapter = new SquareListAdapter(getActivity(),"2");
		
		
		//显示图片
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {			
			@Override
			public void onShow(String vaule, String thumbValue) {
				((CDFanerActivity)getActivity()).showImage(vaule, thumbValue);
			}
		});
		
		
		
		
		advAdapter = new AdvAdapter(getActivity());
		listview.getRefreshableView().setAdapter(squareListAdapter);
		
		//下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
    			MobclickAgent.onEvent(getActivity(), "IndexRefresh");//统计
            	refresh("正在刷新....");
            }
        });
		
		
		
		//Listview 单击
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Log.w("click","itemclick");
				if(view == listviewFooter) return;
				
				// List positions are shifted by one before indexing the adapter. Position 0 and
				// the footer's position, which maps to getCount(), fall outside the bounds check
				// and are ignored.
				if(position >= 1 && position - 1 < squareListAdapter.getCount()) {
					
					// The adapter mixes rows, and only ForumVO rows open a thread detail.
					if (!(squareListAdapter.getItem(position - 1) instanceof ForumVO)) return;	// item不是ForumVO(有可能是封装有广告的ListView)
					ForumVO forumVO = squareListAdapter.getItem(position - 1);	// 被点击的item
					if(forumVO != null) {
						// 帖子详情
						startDetailActivity(forumVO.getSubject(), forumVO.getTid());
					}
				}
			}
		});
		
		
		
		
		
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		//滚动到底部时加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No page loads are attempted until a response with at least one thread has
				// arrived.
				if (squareInfo == null || squareInfo.getVariables() == null || squareInfo.getVariables().getForumThreadList() == null || squareInfo.getVariables().getForumThreadList().isEmpty()) 
					return;	// 列表为空
				
				boolean isLastRow = false;	// 滚动到最后一行
				try{
					// The footer counts as reached when its position equals the last visible
					// position minus one. If getPositionForView throws, the exception is swallowed
					// and the list is treated as not at the end.
					if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1)
						isLastRow = true;
				}catch(Exception e){}
				
				//数据状态，是否显示加载
				int curTag = StringUtils.toInt(listview.getTag());			
				// Only state 10002 triggers a load. Switching to 10001 before the request is sent
				// makes later scroll events skip until checkHasMore sets the state again.
				if (isLastRow && curTag == 10002) {	// 还有更多数据
					//设置为正在加载，显示正在加载....
					listview.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					//加载下一页
					HttpRequest.getSquareList(getActivity(),page,((CDFanerActivity)getActivity()).getFid(),((CDFanerActivity)getActivity()).getFid(),order,lastdateline,null, new RequestCallBack(getActivity()));
				}
				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.square_order_popupwindow, null);
		squareOrderAdapter = new SquareOrderAdapter(getActivity());
		popupWindow = new PopupWindow(getActivity());
		
		//设置透明背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent)); 
		popupWindow.setContentView(v);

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
	}
	
	
	public void onResume() {
		if (DEBUG)Log.d(TAG, "onResume");
		super.onResume();
		
	}
	
	private void startDetailActivity(String subject, String tid) {
		Intent detail = new Intent(getActivity(), ThreadDetailActivity.class);				
		detail.putExtra("title", subject);
		detail.putExtra("tid", tid);
		startActivity(detail);	
	}
	
	
	/* 刷新 */
	public void refresh(String str){
		// Sets the refresh flag and replaces refreshCallBack before sending, so only this
		// request's success clears the old data. It asks for page 1 with an empty last-post marker
		// and passes str through to the request.
		refresh = true;
		refreshCallBack = new RequestCallBack(getActivity());
		HttpRequest.getSquareList(getActivity(),1,((CDFanerActivity)getActivity()).getFid(),((CDFanerActivity)getActivity()).getFid(),order,"",str, refreshCallBack);
	}
	
	

	
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		
		public RequestCallBack(Context context) {
			super(context);
		}
		
		public void onFailure(String error) {
			super.onFailure(error);
			// A failed refresh request clears the refresh flag, so the next success appends instead of
			// wiping the list, and the footer goes back to a state that allows another load.
			if(this == refreshCallBack)
				refresh = false;
			checkHasMore();	// 检测是否还有更多数据
			listview.onRefreshComplete();	// 关闭刷新
		}
		
		public void onSuccess(CDFanerVO response) {
			
			//下拉刷新 清除数据
			if(refresh && this == refreshCallBack)
			{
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
			
			
			squareInfo = (CDFanerVO<SquareVariables>) response;
			
			//获取首页帖子分页所需last
			lastdateline = squareInfo.getVariables().getLastpost();
			
			//首页主体数据
			forumVOList.addAll(squareInfo.getVariables().getForumThreadList());
			
			// Empty or null recommendation lists are skipped so that they add no entries to the
			// adapter.
			List<BoardRecommend> tempboardlist = squareInfo.getVariables().getBoardRecommendList();
			if(tempboardlist != null&&tempboardlist.size() != 0)
				boardRecommendList.add(squareInfo.getVariables().getBoardRecommendList());
			Log.v("board",boardRecommendList.size()+" ss");
			
			List<UserRecommend> tempuserlist = squareInfo.getVariables().getUserRecommendList();
			if(tempuserlist != null&&tempuserlist.size() != 0)
				userRecommendList.add(squareInfo.getVariables().getUserRecommendList());
			List<AdRecommend> tempadlist = squareInfo.getVariables().getAdRecommendList();
			if(tempadlist != null&&tempadlist.size() != 0)
				adRecommendList.addAll(squareInfo.getVariables().getAdRecommendList());
			
			
			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setFormhash(squareInfo.getVariables().getFormhash());
			// The pool of top recommendations is taken only from page 1 and kept for later pages.
			if(page == 1){
				forumRecommendList = squareInfo.getVariables().getForumRecommendList();
			}
			
			// Picks a random entry. For example, with 3 entries, Math.random()*3 lies in [0,3) and
			// truncates to index 0, 1 or 2. An empty or null pool gives null, which hides the ad.
			ForumRecommend adv = forumRecommendList == null||forumRecommendList.size() == 0 ? null : forumRecommendList.get((int)(Math.random()*forumRecommendList.size()));		// 随机获取一个推荐对象
			advAdapter.setAdv(adv);
			
			count = squareInfo.getVariables().getCount();				// 主题数量
			
			squareListAdapter.notifyDataSetChanged();
			
			// Only the first page ends the pull-to-refresh with a timestamped label and scrolls
			// back to the top. Later pages keep the scroll position.
			if (page == 1) {
				listview.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				//返回顶部
				((ListView)listview.getRefreshableView()).setSelection(0);
			}
			
			// Runs before page++, so the state it sets applies to a scroll load that requests the
			// incremented page.
			checkHasMore();	// 数据是否加载完毕
			page ++;				// 页数++
		}
		
		/**
		 * Sets the footer and tag state. For example, with count 50, 20 loaded threads give 10002
		 * and 50 give 10003. The empty check runs last, so 0 threads give 10004 whatever the count
		 * is.
		 */
		private void checkHasMore() {
			if(forumVOList.size() < count) {
				listview.setTag(10002);	// 还有更多
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listview.setTag(10003);	// 已全部加载
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			if(forumVOList == null || forumVOList.isEmpty()){
				listview.setTag(10004);	// 无数据
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}
	
	
	

	@Override
	public void onStop() {
		super.onStop();
		ImageLoader.getInstance().clearMemoryCache();
	}


	@Override
	public void onPause() {
		// Stops any thread-list voice playback when the fragment pauses.
		if(ThreadListVoicePlayClickListener.isPlaying&&ThreadListVoicePlayClickListener.currentPlayListener!= null){
			
			//停止语音播放，释放语音资源
			ThreadListVoicePlayClickListener.currentPlayListener.stopPlayVoice();
			
		}		
		ImageLoader.getInstance().clearMemoryCache();
	        super.onPause();
	}



	@Override
	public void onDestroy() {
			ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	
	
	private class AdvAdapter extends BaseAdapter{

		private Context mContext;
		
		private ForumRecommend adv;
		
		/**
		 * Screen width in pixels, read once when the adapter is built. It sizes both the row and
		 * the requested thumbnail.
		 */
		private int screenWidth = 0;
		
		public AdvAdapter(Context c){
			
			mContext = c;
			
			Display display = ((Activity)c).getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			
		}
		
		public void setAdv(ForumRecommend adv){
			
			this.adv = adv;
			
		}

		@Override
		public int getCount() {
			// Holds at most one row, which is present only while an ad is set.
			return adv == null ? 0 : 1;
		}

		@Override
		public Object getItem(int position) {
			return adv;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			
			ViewHolder viewHolder;
			
			if(convertView == null){
				
				viewHolder = new ViewHolder(); 
				convertView = LayoutInflater.from(mContext).inflate(R.layout.square_top_adv, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.top_adv_iv);
				
				viewHolder.ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
				
				convertView.setTag(viewHolder);
				
			}else{
				
				viewHolder = (ViewHolder) convertView.getTag();
				
			}
			
			//广告图片宽高比 640:100
			int height = (int) Math.ceil((screenWidth / 640.0) * 100); 
			
			AbsListView.LayoutParams lp  = new AbsListView.LayoutParams(screenWidth, height);
			
			// 设置高度
			convertView.setLayoutParams(lp);
			
			// The thumbnail is requested at the exact row size computed above.
			ImageLoader.getInstance().displayImage(HttpAPI.getThumbUrl(adv.getPic(), screenWidth, height), viewHolder.imageView, CDFanerApplication.getImageOptionsOther());
			
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "ADClick");//统计
					if(adv != null){
						
						// A URL starting with "http" opens in WebViewActivity. Any other value
						// makes the ad's id open as a thread detail.
						if(adv.getUrl().startsWith("http")){
							//网页
							Intent t = new Intent(getActivity(), WebViewActivity.class);
							t.putExtra("url", adv.getUrl());
							t.putExtra("title", adv.getTitle());
							startActivity(t);							
						}else{
							//贴子
							startDetailActivity(adv.getTitle(), adv.getId());
						}						
					}
				}
			});
			
			
			viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing clears the ad so that getCount drops to 0. It notifies
					// squareListAdapter rather than this adapter.
					adv = null;
					squareListAdapter.notifyDataSetChanged();
					
				}
			});
			
			return convertView;
			
		}
		
		
		
		
		class ViewHolder {
			
			public ImageView imageView;
			public ImageView ivClose;
			
		}
		
	}
	
	@Override
	public void update_DS_Data(DaShangModel model) {
		// A null model is ignored. Otherwise the update is passed on to the list adapter.
		if(model!=null)
		squareListAdapter.adapterUpdate(model);
	}
	
	
}
