/*
 * Shows a paged, pull-to-refreshable list of system messages, keeping only rows whose type is "1",
 * and opens one of two detail screens when a row is tapped. Loading starts from onResume (only
 * while no response is stored), from pull-to-refresh, or from scrolling the footer into view, and
 * every response goes to RequestCallBack. The callback merges rows into dashangMsgList, refreshes
 * the adapter and records the list state as an integer tag on the list view. The scroll listener
 * and the callback share that tag together with page, loadedCount and count; a scroll starts a
 * load only while the tag is 10002, and the callback sets the tag again after each response.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgModel;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SysNotifyDaShangActivity extends BaseActivity  implements View.OnClickListener{
  
	private Context mContext;
	@ViewInject(R.id.btn_back)
	private ImageButton btn_back;
	@ViewInject(R.id.title)
	private TextView tv_title;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	private SysNotifyAdapter adapter;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_list_detail);
		ViewUtils.inject(this);
		
		initData();
	}

	View  listviewFooter;
	TextView listviewFootMore;
	ProgressBar listviewFootProgress;
	private ArrayList<SystemMsgModel> list;
	/**
	 * Accumulates the kept rows across pages; after the first success the adapter shows this same
	 * list object, and a successful refresh clears it.
	 */
	private ArrayList<SystemMsgModel> dashangMsgList=new ArrayList<SystemMsgModel>();
	/**
	 * Last successful response; it stays null until the first success, which makes onResume
	 * request data and keeps the scroll listener from loading more.
	 */
	CDFanerVO<SystemMsgVariables> sysMsgInfo;
	/**
	 * Next page to request on load-more; it starts at 1 and each success advances it.
	 */
	int page=1;
	/**
	 * Total reported by the server, compared with loadedCount to decide whether more pages exist.
	 */
	int count=0;
	/**
	 * Rows received across all pages before filtering, so it can exceed the size of
	 * dashangMsgList.
	 */
	int loadedCount=0;
	private boolean refresh = false;		//标识是不是下拉刷新的还是加载更多
	private void initData() {
		mContext = this;
		//清空大赏系统消息未读数目
		((CDFanerApplication)mContext.getApplicationContext()).setSysMsgUnReadCountDaShang(0);
		
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView)listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar)listviewFooter.findViewById(R.id.listview_foot_progress);
		listView.getRefreshableView().addFooterView(listviewFooter);
		
		btn_back.setOnClickListener(this);
		
		adapter = new SysNotifyAdapter(mContext);
		// The list field is still null here, so the adapter reports zero rows until the first
		// response replaces it with dashangMsgList.
		adapter.setList(list);
		listView.getRefreshableView().setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(mContext, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer and on position 0 are ignored; the adapter row is position-1,
				// and the bounds check keeps that index inside the adapter's list.
				if (view != listviewFooter && position>=1 && position-1<adapter.getCount()) {
					
					// special "4" opens HdDetailActivity and "0" opens ThreadDetailActivity, both
					// with the row's tid and fall_coin "1"; any other value does nothing.
					if ("4".equals(adapter.getList().get(position-1).getSpecial())) {
						Intent it = new Intent(mContext,HdDetailActivity.class);
						it.putExtra("fall_coin", "1");
						it.putExtra("tid", adapter.getList().get(position-1).getTid());
						Log.e("","---"+"fall_coin的值"+"- 4--"+it.getStringExtra("fall_coin"));
						startActivity(it);
					}else if ("0".equals(adapter.getList().get(position-1).getSpecial())) {
						Intent it = new Intent(mContext,ThreadDetailActivity.class);
						it.putExtra("fall_coin", "1");
						it.putExtra("tid", adapter.getList().get(position-1).getTid());
						Log.e("","---"+"fall_coin的值"+"- 0--"+it.getStringExtra("fall_coin"));
						startActivity(it);
					}
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more is considered only after a response whose raw list is non-empty, so
				// before the first success or after an empty page the footer never triggers a
				// request.
				if (sysMsgInfo != null && sysMsgInfo.getVariables() != null && sysMsgInfo.getVariables().getList() != null && !sysMsgInfo.getVariables().getList().isEmpty()) {
					boolean scrollEnd = false;
					try {
						// The footer counts as reached when its position equals the last visible
						// position minus one; any exception during the lookup is treated as not
						// reached.
						if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() -1)
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					int lvDataState = StringUtils.toInt(listView.getTag());
					// 10002: 还有更多数据, 10001: 正在加载
					if (scrollEnd && lvDataState == 10002) {
						// Switching to 10001 before the request means later scroll events see a
						// state other than 10002 and send no duplicate request until checkHasMore
						// resets the tag.
						listView.setTag(Integer.valueOf(10001));
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);
						//加载更多数据
						HttpRequest.getSystemMsg(mContext,"","2",page,new RequestCallBack(mContext));
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
	}
	
	
	/**
	 * 下拉刷新
	 */
	public void refresh(String msg){
		// The flag makes the next successful response clear the accumulated rows and counters
		// before merging; page 1 is requested directly because the page field is only reset then.
		refresh = true;
		HttpRequest.getSystemMsg(mContext, "", "2",1,new RequestCallBack(mContext));
	}

	@Override
	public void onClick(View v) {
		if (btn_back == v) {
			finish();
		}
	}
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO>{

		public RequestCallBack(Context context) {
			super(context);
		}
		
		@Override
        public void onFailure(String errorMsg) {
            super.onFailure(errorMsg);
            // Clearing the flag keeps a later success from resetting the list, and checkHasMore
            // moves the tag off 10001 so scrolling can retry the same page, since page is not
            // advanced on failure.
            refresh = false;
            checkHasMore();
            listView.onRefreshComplete();
        }
		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			if (refresh) {
				sysMsgInfo = null;
				dashangMsgList.clear();
				loadedCount = 0;
				page = 1;
				refresh = false;
			}
			sysMsgInfo = cdfaner;
			List<SystemMsgModel> list = sysMsgInfo.getVariables().getList();
			if (sysMsgInfo.getVariables().getTotal() != null && !"".equals(sysMsgInfo.getVariables().getTotal())) {
				count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
			}
			if (list != null) {
				for (SystemMsgModel  systemMsgModel : list) {
					// Only messages of type "1" are kept. count comes from the response total, so
					// the "more" check compares all rows received against that total.
					if ("1".equals(systemMsgModel.getType())) {
						dashangMsgList.add(systemMsgModel);
					}
				}
				// Every row counts toward loadedCount, kept or not. Example: with a total of 25
				// and pages of 10, 10 and 5 rows, loadedCount goes 10, 20, 25, so the third
				// success ends paging however few rows were type "1".
				loadedCount += list.size();
				if (!"".equals(sysMsgInfo.getVariables().getTotal()) && sysMsgInfo.getVariables().getTotal()!= null) {
					count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
				}
			}
			adapter.setList(dashangMsgList);
			adapter.notifyDataSetChanged();
			// page is 1 here for the first load and after a refresh, so only those responses stamp
			// the refresh header with the current time and scroll back to the top.
			if(page == 1) {
				listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				((ListView)listView.getRefreshableView()).setSelection(0);
	        }
			checkHasMore();
			// page advances after every success, so the next load-more asks for the following
			// page. A successful refresh sets it back to 1.
			page++;
		}
		
		// 列表状态: 10002 还有更多, 10003 已全部加载, 10004 无数据
		private void checkHasMore(){
            // With count 25, loadedCount 20 gives 10002 and 25 gives 10003; count stays 0 when no
            // total ever arrives, so any load then reads as complete.
            if(loadedCount < count){
            	listView.setTag(Integer.valueOf(10002));
                listviewFootMore.setText(R.string.load_more);
                listviewFootProgress.setVisibility(View.GONE);
            }else{
            	listView.setTag(Integer.valueOf(10003));
                listviewFootMore.setText(R.string.load_full);
                listviewFootProgress.setVisibility(View.GONE);
            }
            // An empty list with nothing more to load overrides the full state with 10004. Load-more
            // then never triggers.
            if((dashangMsgList == null || dashangMsgList.isEmpty()) && loadedCount >= count){
            	listView.setTag(Integer.valueOf(10004));
                listviewFootMore.setText(R.string.load_empty);
                listviewFootProgress.setVisibility(View.GONE);
            }
        }
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Data loads here only while no response is stored, so coming back from a detail screen
		// keeps the current list. This call passes a loading message where the other calls pass an
		// empty string.
		if (null == sysMsgInfo ) {
			HttpRequest.getSystemMsg(mContext, "正在加载....", "2",page,new RequestCallBack(mContext));
		}
	}
	
	private class SysNotifyAdapter extends BaseAdapter{

		private Context mContext;
		private List<SystemMsgModel> list;
		public SysNotifyAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  holder = null;
			// A new row view is inflated and its two TextViews are cached in a ViewHolder on the
			// view's tag; recycled views reuse that holder instead of looking the views up again.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sys_notify_detail_listview, null);
				holder.message = (TextView)convertView.findViewById(R.id.message);
				holder.createtime = (TextView)convertView.findViewById(R.id.createtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SystemMsgModel model = list.get(position);
			holder.message.setText(model.getMessage());
			// createtime holds seconds, multiplied by 1000 into milliseconds for Date before
			// StringUtils formats the interval; a null value shows empty text.
			holder.createtime.setText(model.getCreatetime()==null?"":StringUtils.getInterval(new Date(Long.valueOf(model.getCreatetime()) * 1000)));
			return convertView;
		}
		class ViewHolder {
			TextView message;
			TextView createtime;
		}
		public List<SystemMsgModel> getList() {
			return list;
		}
		/**
		 * The adapter keeps the given list reference itself, so rows added to dashangMsgList
		 * appear after notifyDataSetChanged without calling setList again.
		 */
		public void setList(List<SystemMsgModel> list) {
			this.list = list;
		}
	}

}
