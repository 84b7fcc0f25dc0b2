/*
 * Shows a paged, pull-to-refresh list of the users that a given uid follows, or of the users who
 * follow it, depending on the is_following extra, and lets the viewer follow or unfollow entries.
 * onResume requests the first page while nothing has loaded yet. RequestCallBack appends each page
 * to userList, advances page and sets the list tag. The scroll listener and the footer click read
 * that tag before asking for the next page. refresh() sets a flag so that the next successful
 * response replaces the list instead of extending it. Follow actions change the follower count in
 * the passed Userinfo and hand it back as the activity result.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.FollowAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.follow.FollowUser;
import com.galvedex.yanyu.vo.follow.FollowVariables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalFollowActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView listview;
	private FollowAdapter adapter;
	private String uid;
	private CDFanerVO<FollowVariables> followInfo;
	private TextView listviewFootMore;
	private View listviewFooter;
	private ProgressBar listviewFootProgress;
	/**
	 * Pages accumulate here across requests; the list is cleared only when a refresh response
	 * succeeds, so a failed refresh leaves the old rows in place.
	 */
	private ArrayList<FollowUser> userList = new ArrayList<FollowUser>();
	/**
	 * Next page number to request; starts at 1 and is incremented after every successful response,
	 * including refreshes, which reset it to 1 first and so leave it at 2.
	 */
	private int page = 1;
	/**
	 * Set by refresh() and read by onSuccess, which clears the list when it is true; both
	 * callbacks reset it to false.
	 */
	private boolean refresh = false;
	/**
	 * Total reported by the server; checkHasMore compares the loaded row count against it to
	 * decide whether another page exists.
	 */
	private int count;
	private String title;
	private boolean isMe;
	private Userinfo userinfo;
	/**
	 * Selects both the endpoint (following or follower) and which field of FollowUser identifies
	 * the other user: getFollowuid when true, getUid when false.
	 */
	private boolean isFollowing;
	private TextView tvTitle;
	private ImageButton btnBack;
	private ImageButton btnRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_follow);
		title = getIntent().getStringExtra("title");
		uid = getIntent().getStringExtra("uid");
		isFollowing = getIntent().getBooleanExtra("is_following", false);
		isMe = getIntent().getBooleanExtra("isMe", false);
		userinfo = (Userinfo) getIntent().getSerializableExtra("userinfo");
		initView();
	}

	private void initView() {
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		btnBack = (ImageButton) findViewById(R.id.btn_go_back);
		btnBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		// The footer is added to the inner list. Item-click positions run one ahead of adapter
		// indexes, so position adapter.getCount()+1 is this footer.
		listview.getRefreshableView().addFooterView(listviewFooter);
		adapter = new FollowAdapter(this, isFollowing, isMe);
		adapter.setFollowAction(new FollowActionImp());
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging starts only after a non-empty page has been received, so an empty first
				// result never triggers a load-more request.
				if(followInfo != null && followInfo.getVariables() != null
						&& followInfo.getVariables().getFollowUserList() != null
						&& !followInfo.getVariables().getFollowUserList().isEmpty()){
					boolean scrollEnd = false;
					try {
						// Any exception from the position lookups is swallowed, which leaves
						// scrollEnd false and skips the request.
						if(view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1){
							scrollEnd = true;
						}												
					} catch (Exception e) {
					}			
					int lvDataState = StringUtils.toInt(listview.getTag());
					// Tag 10002 means more rows are available. Switching it to 10001 before
					// sending blocks repeat requests from further scroll events until checkHasMore
					// sets the tag again in either callback.
					if(scrollEnd && lvDataState == 10002){
						listview.setTag(10001);
						listviewFootMore.setText(R.string.loading_data);	
						listviewFootProgress.setVisibility(View.VISIBLE);
						if(isFollowing){
							HttpRequest.getMyFollowing(PersonalFollowActivity.this,
								page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
						}else{
							HttpRequest.getMyFollower(PersonalFollowActivity.this,
								page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
						}
						
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {    	
        		refresh();
            }
        }); 
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Position 0 is ignored. With 20 rows, position 21 is the footer and calls
				// getMore, while position 5 opens the user at adapter index 4.
				if(position >= 1){
					if(position == adapter.getCount() + 1)
						getMore(arg0);
					else{
						FollowUser followUser = adapter.getItem(position - 1);
						String uid;
						if(isFollowing)
							uid = followUser.getFollowuid();
						else
							uid = followUser.getUid();
						Intent intent = new Intent(PersonalFollowActivity.this,
								PersonalPageActivity.class);
						// Compares the user with the logged-in member's uid, ignoring case, so the
						// profile page knows whether it is showing the viewer's own profile.
						intent.putExtra("is_mine", uid.equalsIgnoreCase(((LoginVariables) ((CDFanerApplication)getApplicationContext())
								.getLoginInfo().getVariables()).getMemberUid()));		
						intent.putExtra("uid", uid);
						startActivity(intent);
					}

				}
			}
		});
		btnRefresh.setOnClickListener(this);
	}

	/**
	 * Always asks for page 1. The list and page counter are reset only in onSuccess, so the
	 * current rows stay visible until the response arrives.
	 */
	private void refresh(){
		refresh = true;
		if(isFollowing)
			HttpRequest.getMyFollowing(this, 1, "正在刷新...", uid, new RequestCallBack(this));
		else
			HttpRequest.getMyFollower(this, 1, "正在刷新...", uid, new RequestCallBack(this));
	} 
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Loading only while followInfo is null keeps the list and scroll position when the user
		// returns from a profile page. After a failed first load it retries on the next resume.
		if(followInfo == null)		
			if(isFollowing)
				HttpRequest.getMyFollowing(PersonalFollowActivity.this,
						1, "正在加载...", uid, new RequestCallBack(PersonalFollowActivity.this));
			else
				HttpRequest.getMyFollower(PersonalFollowActivity.this,
						1, "正在加载...", uid, new RequestCallBack(PersonalFollowActivity.this));
	}
	
	class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO>{
		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The reset happens before appending, so a refresh response replaces the rows and page
			// ends at 2 after the increment below.
			if(refresh){
				userList.clear();
				page = 1;
				refresh = false;
			}
			followInfo = cdfaner;
			if(((FollowVariables)followInfo.getVariables()).getFollowUserList() != null) 
				userList.addAll(((FollowVariables)followInfo.getVariables()).getFollowUserList());
			count = ((FollowVariables)followInfo.getVariables()).getCount();
			adapter.setUserList(userList);
			adapter.notifyDataSetChanged();
			// Only the first page closes the pull-to-refresh header with a timestamp; page is read
			// here before it is incremented.
			if(page == 1)
				listview.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));		
			checkHasMore();
			page++; 
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			refresh = false;
			// Restores the tag from 10001 to 10002 or 10003, so a failed load-more can be retried
			// by scrolling or tapping the footer again.
			checkHasMore();
			listview.onRefreshComplete();
		}

		// list tag states: 10001 loading, 10002 more available, 10003 all loaded
		private void checkHasMore(){
			// For example, with count 45 and 40 rows loaded the footer shows load_more and the tag
			// becomes 10002; at 45 rows the footer is hidden and the tag becomes 10003.
			if(userList.size() < count){
				listviewFooter.setVisibility(View.VISIBLE);
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			}else{
				listviewFooter.setVisibility(View.GONE);
				listview.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}			
			// With no rows, the footer stays hidden and its text becomes load_empty, whichever
			// branch ran above.
			if(userList == null || userList.isEmpty()){
				listviewFooter.setVisibility(View.GONE);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}					
		}
	}

	class FollowActionImp implements FollowAdapter.FollowAction{
		public void addFollow(final FollowUser user) {
			// The formhash comes from the most recently loaded page's variables, so this depends
			// on followInfo having been set by a successful load.
			HttpRequest.addFollow(PersonalFollowActivity.this , ((FollowVariables)followInfo.getVariables()).getFormhash(), 
					isFollowing?user.getFollowuid():user.getUid(), "正在添加收听...", 
					new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(PersonalFollowActivity.this) {

						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							if(cdfaner.getMessage() == null)
								Utils.showToast(PersonalFollowActivity.this, R.string.add_follow_failure);
							else if(TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_add_succeed")){
								Utils.showToast(PersonalFollowActivity.this,  cdfaner.getMessage().getMessagestr());
								// Marks the row as mutual locally and redraws it, without
								// reloading the list.
								user.setMutual("1");
								adapter.notifyDataSetChanged();
								//修改个人信息页关注数量
								String followerNum = userinfo.getFollower();
								if(followerNum != null && !"".equals(followerNum)){
									// The follower count is a string that is parsed and
									// incremented, for example "12" becomes "13". The updated
									// Userinfo is put back on the launching intent and returned
									// with RESULT_OK so the caller can update its display.
									userinfo.setFollower(String.valueOf(Integer.valueOf(followerNum) + 1));
									Intent intent = PersonalFollowActivity.this.getIntent();
							        intent.putExtra("userinfo", userinfo);
							        PersonalFollowActivity.this.setResult(RESULT_OK, intent);
								}
							}else{
								if(TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()))
									Utils.showToast(PersonalFollowActivity.this, R.string.add_follow_failure);
								else
									Utils.showToast(PersonalFollowActivity.this,  cdfaner.getMessage().getMessagestr());
							}
						}
			});			
		}

		public void delFollow(final FollowUser user) {
			HttpRequest.delFollow(PersonalFollowActivity.this , 
					isFollowing?user.getFollowuid():user.getUid(), "正在取消收听...", 
					new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(PersonalFollowActivity.this) {

						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							if(cdfaner.getMessage() == null)
								Utils.showToast(PersonalFollowActivity.this, R.string.del_follow_failure);
							else if(TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_cancel_succeed")){
								Utils.showToast(PersonalFollowActivity.this,  cdfaner.getMessage().getMessagestr());
								//修改个人信息页关注数量
								String followerNum = userinfo.getFollower();
								if(followerNum != null && !"".equals(followerNum)){
									// Decrements the same way, for example "13" becomes "12", and
									// returns the updated Userinfo as the result.
									userinfo.setFollower(String.valueOf(Integer.valueOf(followerNum) - 1));
									Intent intent = PersonalFollowActivity.this.getIntent();
							        intent.putExtra("userinfo", userinfo);
							        PersonalFollowActivity.this.setResult(RESULT_OK, intent);
								}
								// Unlike a follow, a successful unfollow reloads the list from
								// page 1 instead of patching the row.
								refresh();
							}else{
								if(TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()))
									Utils.showToast(PersonalFollowActivity.this, R.string.del_follow_failure);
								else
									Utils.showToast(PersonalFollowActivity.this,  cdfaner.getMessage().getMessagestr());
							}
						}
			});			
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == btnRefresh){
			refresh();
		}else if(v == btnBack){
			finish();
		}
	}
	
	/**
	 * Runs when the footer row is tapped. It sends the same page request as the scroll path, but
	 * the decision rests only on the tag being 10002; scrollEnd is computed and logged but not
	 * checked.
	 */
	private void getMore(AdapterView view){
		if(followInfo != null && followInfo.getVariables() != null
				&& followInfo.getVariables().getFollowUserList() != null
				&& !followInfo.getVariables().getFollowUserList().isEmpty()){
			boolean scrollEnd = false;
			try {
				if(view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1){
					scrollEnd = true;
				}												
			} catch (Exception e) {
			}			
			int lvDataState = StringUtils.toInt(listview.getTag());
			Log.v("adapter", scrollEnd+" "+lvDataState+" "+10002);
			if(lvDataState == 10002){
				Log.v("adapter", "get more not null request");
				listview.setTag(10001);
				listviewFootMore.setText(R.string.loading_data);	
				listviewFootProgress.setVisibility(View.VISIBLE);
				if(isFollowing){
					HttpRequest.getMyFollowing(PersonalFollowActivity.this,
						page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
				}else{
					HttpRequest.getMyFollower(PersonalFollowActivity.this,
						page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
				}		
			}else{
				Log.v("adapter", "get more null");
			}
		}
	}
	
}
