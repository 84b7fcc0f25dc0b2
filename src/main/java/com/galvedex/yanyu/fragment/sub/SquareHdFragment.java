/*
 * Shows a paged, pull-to-refresh list of activity threads that can be filtered by a tag chosen
 * from a popup list. Every load goes through HttpRequest.huodongList with a RequestCallBack, whose
 * onSuccess merges the page into forumVOList, rebuilds the tag list, and feeds both adapters.
 * Fragment fields are shared state between the listeners and the callbacks: page, count, the
 * refresh flag, refreshCallBack, which and other. onSuccess and onFailure leave a numeric state
 * code in the list view's tag, and the scroll listener reads that code before it requests the next
 * page.
 */
package com.galvedex.yanyu.fragment.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.LoginTipActivity;
import com.galvedex.yanyu.ui.NewCampaignActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.hd.HdTag;
import com.galvedex.yanyu.vo.hd.HdVariables;
import com.galvedex.yanyu.vo.hd.SuggesteHd;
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

/**
 * Implements Refresh so that refresh(String) can be called from outside, as well as from the pull
 * gesture and the tag popup.
 */
public class SquareHdFragment extends Fragment implements View.OnClickListener,Refresh {

	ListView orderListView;
	PullToRefreshListView listView;
    HdListAdapter hdListAdapter;
    TagOrderAdapter tagOrderAdapter;
    public static final int LoginResult = 1;
    List<ForumVO> forumVOList = new ArrayList<ForumVO>();
    Context mContext;
    FrameLayout btnTag;
    TextView tvTitle;
    TextView create_hd;
    List<SuggesteHd> sh = new ArrayList<SuggesteHd>();
    PopupWindow popupWindow;
    CDFanerVO<HdVariables> hdInfo;
    public static final String ISHD = "ishd";
    /**
     * page is the next page number to request; onSuccess increments it. count is the size of the
     * last page, and a value of 20 means more pages may exist.
     */
    int page = 1,count =0;	
    /**
     * Filter suffix sent with load-more requests: empty for the first tag, otherwise "&classid="
     * plus the selected tag id.
     */
    String other="";
    String tag="活动类型";
    String tagName="";
    /**
     * Index into hdTagList of the selected tag; index 0 is the "全部" entry that onSuccess inserts.
     */
    int which=0;//选中的引入焦点
    List<HdTag> hdTagList = new ArrayList<HdTag>();
    /**
     * Chosen per tag by index modulo 6, so the tag at index 7 gets bg_hd_tag_2 (7 % 6 = 1).
     */
    private int[] tagColor = new int[]{R.drawable.bg_hd_tag_1,
    		R.drawable.bg_hd_tag_2,R.drawable.bg_hd_tag_3,
    		R.drawable.bg_hd_tag_4,R.drawable.bg_hd_tag_5,
    		R.drawable.bg_hd_tag_6};
    /**
     * Parallel to tagColor and indexed the same way, so a tag's drawable and its colour string
     * always match.
     */
    private String[] singleColor = new String[]{"#f63375","#31bd80","#ff443f",
    		"#3ea3ff","#ffb30f","#ff7d01"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		View view = inflater.inflate(R.layout.activity_hd_frag, container, false);
		initView(view);
		return view;
	}

	 /**
	  * Set by refresh() so that the matching callback's onSuccess discards the old list before
	  * adding the new page.
	  */
	 private boolean refresh = false;
	 /**
	  * Compared by identity in the callbacks, so only the most recent refresh request resets the
	  * list or clears the flag.
	  */
	 private RequestCallBack refreshCallBack;	// 当前刷新请求的回调
	    View listviewFooter;
	    TextView listviewFootMore;
	    ProgressBar listviewFootProgress;
	    Button createHDBtn;
	    ImageButton btnBack;
	    /**
	     * Returns null when the user is not logged in or the application holds no login info;
	     * otherwise returns the member uid from the login variables.
	     */
	    private String getUid() {
	    	String uid = null;
	    	Log.v("uid", "getuid");
	    	if (CDFanerApplication.isLogin()) {
	    		if (((CDFanerApplication)mContext.getApplicationContext()).getLoginInfo() != null) {
	    			uid = ((LoginVariables)((CDFanerApplication)mContext.getApplicationContext()).getLoginInfo().getVariables()).getMemberUid();
	    			Log.v("uid", uid);
	    		}
	        }
	    	return uid;
	    }
	    /**
	     * Must run after mContext is set in onCreateView, because the footer inflater, the
	     * adapters and getUid all use it.
	     */
	    private void initView(View v) {
	    	btnTag = (FrameLayout) v.findViewById(R.id.btn_tag);
			tvTitle=(TextView) v.findViewById(R.id.tv_title);
			create_hd=(TextView) v.findViewById(R.id.create_hd);
			btnTag.setOnClickListener(this);
			create_hd.setOnClickListener(this);
	        listView = (PullToRefreshListView)v.findViewById(R.id.listview);
	        listviewFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
	        listviewFootMore = (TextView)listviewFooter.findViewById(R.id.listview_foot_more);
	        listviewFootProgress = (ProgressBar)listviewFooter.findViewById(R.id.listview_foot_progress);
	        // The footer is added before setAdapter, which older ListView versions require for
	        // footers.
	        listView.getRefreshableView().addFooterView(listviewFooter);
	        hdListAdapter = new HdListAdapter(mContext);
	        // The uid is read once here, so a login made later is not passed to this adapter.
	        hdListAdapter.setUid(getUid());
	        listView.getRefreshableView().setAdapter(hdListAdapter);
	        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
	             @Override
	             public void onRefresh() {
	            	 MobclickAgent.onEvent(mContext, "IndexRefresh");		//统计点击刷新按钮的次数
	                 refresh("正在刷新....");
	             }
	        });
	        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	if(view != listviewFooter){
	            		// Positions below 2 are not list rows, so position 2 maps to forumVOList
	            		// index 0. For example, tapping position 5 opens forumVOList.get(3).
	            		if(position >= 2 && position-1 < hdListAdapter.getCount()){
	            			final int curPost = position-2;
	            			Intent intent = new Intent(mContext,HdDetailActivity.class);
	            			intent.putExtra(ISHD, true);
	            			intent.putExtra("tid",forumVOList.get(curPost).getTid());
	            			intent.putExtra("title", forumVOList.get(curPost).getSubject());
	            			intent.putExtra("authorid", forumVOList.get(curPost).getAuthorid());
	            			intent.putExtra("hdclose", forumVOList.get(curPost).getHdclose());
	    	                startActivity(intent);
	            		}
	            	}
	            }
	        });
	        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	            @Override
	            public void onLastItemVisible() {
	            }
	        });
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            	// No load-more is possible until a response containing threads has arrived.
	            	if(hdInfo == null || hdInfo.getVariables()==null || hdInfo.getVariables().getForumThreadList()==null || hdInfo.getVariables().getForumThreadList().isEmpty())
	            		return;
	                boolean scrollEnd = false;
	                try {
	                    // Counts as the end of the list when the footer sits one before the last
	                    // visible position; if the lookup throws, the list is treated as not at
	                    // the end.
	                    if(view.getPositionForView(listviewFooter) == view.getLastVisiblePosition()-1)
	                        scrollEnd = true;
	                } catch (Exception e) {
	                    scrollEnd = false;
	                }
	                int lvDataState = StringUtils.toInt(listView.getTag());
	                // Only state 10002 ("more available") starts a load. Switching to 10001 at
	                // once blocks duplicate requests until checkHasMore sets a new state.
	                if(scrollEnd && lvDataState == 10002) {
	                    listView.setTag(10001);
	                    listviewFootMore.setText(R.string.loading_data);
	                    listviewFootProgress.setVisibility(View.VISIBLE);
	                    // A fresh callback, not refreshCallBack, is used here, so onSuccess
	                    // appends this page instead of resetting the list.
	                    HttpRequest.huodongList(mContext, null, page, other,new RequestCallBack(mContext));
	                }
	            }
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            }
	        });
	        // The popup is built once here and reused each time btn_tag is clicked.
	        View convertView=LayoutInflater.from(mContext).inflate(R.layout.square_order_popupwindow,null);
			popupWindow=new PopupWindow(mContext);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			popupWindow.setContentView(convertView);
			popupWindow.setWidth(DensityUtil.dip2px(mContext, 150));
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {					
				@Override
				public void onDismiss() {				
				}
			});	
			orderListView=(ListView) convertView.findViewById(R.id.order_listview);
			tagOrderAdapter = new TagOrderAdapter(mContext);
			orderListView.setAdapter(tagOrderAdapter);
			orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MobclickAgent.onEvent(mContext, "OrderChanged");
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
                 // The checked row and the title are updated even when the same tag is picked
                 // again.
                 tagOrderAdapter.setCheckedPosition(position);	
                 tagOrderAdapter.notifyDataSetChanged();
                 tvTitle.setText(hdTagList.get(position).getTagname());
                 tvTitle.setBackgroundResource(R.drawable.bg_board_follow);
                 // A reload happens only when the selection changes. For example, picking a tag
                 // with id 5 sets other to "&classid=5", while position 0 clears it.
                 if(position!=which){
                	 other = (position==0?"":"&classid="+hdTagList.get(position).getTagid());
                	 which=position;
                	 refresh("正在加载");
                 }
				}
			});
	  }
	    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_tag:
			popupWindow.showAsDropDown(v,0,0);
			break;
		case R.id.create_hd:
			// When the user is logged in, NewCampaignActivity opens with a fixed fid. checkLogin
			// then shows the login tip only when the user is not logged in.
			CDFanerApplication application = (CDFanerApplication)getActivity().getApplication();
			if(CDFanerApplication.isLogin()){
				startActivity( new Intent(mContext,NewCampaignActivity.class).putExtra("fid", "1322"));
			}
			checkLogin();
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void checkLogin(){
		CDFanerApplication  application = (CDFanerApplication)getActivity().getApplication();
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(mContext,LoginTipActivity.class);
			// The activity, not the fragment, starts the login tip, so the result with request
			// code 2 goes to the host activity.
			getActivity().startActivityForResult(intent, 2);
		}
		
	}
	
	@Override
	public void refresh(String msg) {
		refresh = true;
		// The filter is rebuilt from which rather than taken from other. The request always asks
		// for page 1.
		String newTag = (which==0?"":"&classid="+hdTagList.get(which).getTagid()); 
		HttpRequest.huodongList(mContext,msg,1,newTag,refreshCallBack = new RequestCallBack(mContext));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads the unfiltered first page only until a response has been stored, so returning to
		// the fragment does not reload it.
		if (hdInfo==null) {
			HttpRequest.huodongList(mContext,getResources().getString(R.string.loading_data),1,"",new RequestCallBack(mContext));
		}
	}
	
public void onStop() {
	super.onStop();					
	// The image loader's memory cache is cleared on stop, pause and destroy alike.
	ImageLoader.getInstance().clearMemoryCache();
}

@Override
public void onPause() {		
	ImageLoader.getInstance().clearMemoryCache();
	super.onPause();				
}

@Override
public void onDestroy() {		
	ImageLoader.getInstance().clearMemoryCache();
	super.onDestroy();				
}

/**
 * Handles list responses for the initial load, refreshes and load-more. Its Context is passed to
 * the base callback.
 */
private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {    	
		
		public RequestCallBack(Context context) {
			super(context);
		}
		
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// A failed load-more leaves the refresh flag untouched; only the current refresh's
			// failure clears it.
			if(this == refreshCallBack)
				refresh = false;		
			// Forcing count to 20 makes checkHasMore restore state 10002, so scrolling can retry
			// the request. An empty list still ends in 10004.
			count=20;
			checkHasMore();
            listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO xmlData) {
			// A response from an older refresh callback skips this reset and is handled like a
			// load-more page.
			if (refresh && this == refreshCallBack) {
				hdInfo = null;
				forumVOList.clear();
				page = 1;
				refresh = false;				
			}
			hdInfo = xmlData;
			// The tag list is rebuilt on every response with "全部" at index 0, so the server's tag
			// i ends up at index i + 1, which matches how which is used.
			hdTagList.clear();
			HdTag init = new HdTag();
			init.setTagname("全部");
			hdTagList.add(0, init);
			if(hdInfo.getVariables().getHdTagList()!=null){
				hdTagList.addAll(hdInfo.getVariables().getHdTagList());
				List<HashMap<String, String>> mapList = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < hdTagList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tagname", hdTagList.get(i).getTagname());
					map.put("tagcolor", String.valueOf(tagColor[i%6]));
					map.put("single", singleColor[i%6]);
					Log.e("yanyu", "String.valueOf(tagColor[i%6])="+String.valueOf(tagColor[i%6]));
					mapList.add(map);
				}
				hdListAdapter.setMapList(mapList);
			}
			
			// Page 1 replaces the list, whether it comes from the first load or from a refresh
			// that reset page above.
			if(page == 1)forumVOList.clear();
			tagOrderAdapter.setTagList(hdTagList);
			if(hdInfo.getVariables().getForumThreadList()!=null){
				forumVOList.addAll(hdInfo.getVariables().getForumThreadList());
				// This page's size is what checkHasMore compares against 20.
				count = hdInfo.getVariables().getForumThreadList().size();
			}else{
				count=0;
			}
			hdListAdapter.setForumList(forumVOList);
			hdListAdapter.setFormHash(hdInfo.getVariables().getFormhash());
			hdListAdapter.setSuggesteHd(hdInfo.getVariables().getSuggesteList());
			hdListAdapter.notifyDataSetChanged();
            // The pull header is completed with a timestamp only for a first page, and the list
            // scrolls back to the top.
            if(page == 1){
                listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                listView.getRefreshableView().setSelection(0);
            }
            checkHasMore();
			// Incremented after the state check, so the page after a refresh becomes 2 and the
			// next scroll requests page 2.
			page++;
		}
		/**
		 * Sets the footer state: 20 threads gives 10002 "load more", 13 gives 10003 "full", and an
		 * empty list overrides either with 10004 "empty".
		 */
		private void checkHasMore(){
			if (count==20) {
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);		
			}else{
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			if(forumVOList == null || forumVOList.isEmpty()){
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

}
