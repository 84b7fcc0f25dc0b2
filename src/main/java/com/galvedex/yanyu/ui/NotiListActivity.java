/*
 * Shows the signed-in user's notices of one type (replies, new followers or likes) in a
 * pull-to-refresh list that loads further pages when its footer scrolls into view. The type comes
 * from the intent, falling back to "post", and it sets the title, which system notification is
 * cancelled and which unread counter in the application's login info is zeroed. Refresh and
 * load-more both use NotifyRequestCallback, which merges each page into msgList and records the
 * footer state in the list view's tag. Clicks open the thread or profile the notice points to.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.NotifyAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Notice;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.message.Message;
import com.galvedex.yanyu.vo.message.MessageVariables;
import com.galvedex.yanyu.vo.postpage.PostPageVariables;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotiListActivity extends BaseActivity {

	// 我的通知信息
	private CDFanerVO<MessageVariables> messageInfo;
	// 我的通知信息
	private PullToRefreshListView notifyListView;
	private ImageButton btnBack;
	private TextView pageTitle;
	// 通知listview加载更多的footer
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private NotifyAdapter notifyAdapter;
	// 消息列表
	private ArrayList<Message> msgList = new ArrayList<Message>();
	// 通知刷新
	private boolean notifyRefresh = false;
	// 通知分页
	private int notifyPage = 1;
	// 通知总数
	private int notifyCount;
	private Context mContext;

	private String noticetype;
	SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti_list);
		if (getIntent().getStringExtra("noticetype") != null) {
			noticetype = getIntent().getStringExtra("noticetype");
		} else {
			noticetype = "post";
		}

		initView();
	}

	private void initView() {
		mContext = this;
		shared = mContext.getSharedPreferences("CDFanerApplication", 0);

		notifyListView = (PullToRefreshListView) findViewById(R.id.notify_listview);

		listviewFooter = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		notifyListView.getRefreshableView().addFooterView(listviewFooter);
		notifyAdapter = new NotifyAdapter(mContext);
		notifyListView.getRefreshableView().setAdapter(notifyAdapter);
		notifyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (messageInfo == null
						|| messageInfo.getVariables() == null
						|| messageInfo.getVariables().getList() == null
						|| messageInfo.getVariables().getList().isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The end is reached when the footer's position is one less than the last
					// visible position; if the lookup throws, scrollEnd stays false and nothing
					// loads.
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {

				}

				int lvDataState = StringUtils.toInt(notifyListView.getTag());
				// 10002: 可加载更多, 10001: 加载中
				if (scrollEnd && lvDataState == 10002) {
					// Moving the tag to 10001 before the request makes later scroll events fail
					// the 10002 check until the callback sets a new state, so one page request
					// runs at a time.
					notifyListView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					Log.e("", "---通知列表  noticetype---" + noticetype);
					HttpRequest.getMyNotice(mContext, noticetype, notifyPage,
							null, new NotifyRequestCallback(mContext));

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 刷新监听
		notifyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshNotify();
					}
				});
		notifyListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is ignored and other positions are one ahead of adapter
						// indexes, so position 3 reads adapter item 2.
						if (position == 0 || position - 1 >= msgList.size())
							return;
						Message msg = notifyAdapter.getItem(position - 1);
						if ("post".equalsIgnoreCase(msg.getType())) {
							msg.getNote();

							final String ptid = msg.getTid();

							final String pid = msg.getPid();
							// For a reply, the post page is fetched first to learn which thread
							// page holds the post, and the thread screen opens on that page with
							// the thread and post ids.
							HttpRequest.getPostPage(mContext, "", ptid, pid,
									new AbstractHttpRequestCallBack<CDFanerVO>(
											mContext) {

										@Override
										public void onSuccess(CDFanerVO cdfaner) {
											CDFanerVO<PostPageVariables> cd = cdfaner;
											Intent intent = new Intent(
													mContext,
													ThreadDetailActivity.class);
											intent.putExtra("tid", ptid);
											intent.putExtra("pid", pid);
											intent.putExtra("page", cd
													.getVariables().getPage());
											startActivity(intent);
										}
									});

						} else if ("like".equalsIgnoreCase(msg.getType())) {

							// The thread id is the digits after "ptid=" in the note, so a note
							// containing "ptid=4521&x" yields "4521"; if no match is found,
							// replaceFirst returns the whole note.
							String ptid = msg.getNote().replaceFirst(
									"^(?s).*?ptid=(\\d+).*?$", "$1");
							Intent intent = new Intent(mContext,
									ThreadDetailActivity.class);
							intent.putExtra("tid", ptid);
							startActivity(intent);
						} else if ("follower".equalsIgnoreCase(msg.getType())) {
							String uid = msg.getFromId();

							Intent intent = new Intent(mContext,
									PersonalPageActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("is_mine", false);
							startActivity(intent);

						}

					}
				});
		refreshNotify();

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		pageTitle = (TextView) findViewById(R.id.page_title);

		NotificationManager mgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) this
				.getApplication()).getLoginInfo();
		// Opening the list counts as reading this notice type. Its notification is cancelled and
		// its counter is zeroed and written back to the application. Any type other than "post" or
		// "follower" is treated as likes.
		if (loginInfo != null) {
			Notice notice = loginInfo.getNotice();
			if (noticetype.equals("post")) {
				mgr.cancel(101);
				notice.setNewReply(0);
				pageTitle.setText("回复");
			} else if (noticetype.equals("follower")) {
				mgr.cancel(102);
				notice.setNew_follow(0);
				pageTitle.setText("新粉丝");
			} else {
				mgr.cancel(103);
				notice.setNew_like(0);
				pageTitle.setText("赞我的");
			}
			loginInfo.setNotice(notice);
			((CDFanerApplication) this.getApplication())
					.setLoginInfo(loginInfo);
		}
	}

	/**
	 * 通知列表请求回调
	 */
	class NotifyRequestCallback extends AbstractHttpRequestCallBack<CDFanerVO> {
		public NotifyRequestCallback(Context context) {
			super(context);
		}

		/**
		 * Clearing the flag lets a later pull start again, and recomputing the footer moves a
		 * failed load-more from 10001 back to 10002.
		 */
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			notifyRefresh = false;
			checkHasMore();
			notifyListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A refresh response replaces the list and restarts paging; any other response is
			// appended as the next page.
			if (notifyRefresh) {
				msgList.clear();
				notifyPage = 1;
				notifyRefresh = false;
			}
			messageInfo = cdfaner;
			// 此处需要注意，onSuccess返回的数据对象CDFanerVO，只有一个
			// 而对于列表有更新和加载更多两种刷新情况，所以需要加到列表之后再通知adapter数据变了
			if (messageInfo.getVariables().getList() != null) {
				msgList.addAll(messageInfo.getVariables().getList());
			}
			notifyCount = messageInfo.getVariables().getCount();
			notifyAdapter.setList(msgList);
			notifyAdapter.notifyDataSetChanged();
			if (notifyPage == 1) {
				notifyListView
						.onRefreshComplete(getResources()
								.getString(
										R.string.pull_to_refresh_update,
										new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new java.util.Date())));
			}
			checkHasMore();
			notifyPage++;

		}

		/**
		 * With notifyCount 25, 20 loaded items give 10002 and a "load more" footer, while 25 give
		 * 10003 and hide the footer. An empty list overrides both with 10004 and hides the whole
		 * list view.
		 */
		private void checkHasMore() {

			if (msgList.size() < notifyCount) {
				notifyListView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listviewFooter.setVisibility(View.GONE);
				notifyListView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// 列表为空时隐藏
			if (msgList != null && !msgList.isEmpty()) {
				notifyListView.setVisibility(View.VISIBLE);
			} else {
				notifyListView.setVisibility(View.GONE);
				notifyListView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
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

	/**
	 * The flag is cleared only by the callback, so pulls made while a refresh is pending send no
	 * request.
	 */
	public synchronized void refreshNotify() {
		if (!notifyRefresh) {
			notifyRefresh = true;
			HttpRequest.getMyNotice(mContext, noticetype, 1, mContext
					.getResources().getString(R.string.loading_data),
					new NotifyRequestCallback(mContext));

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			((CDFanerActivity) mContext).changeToIndex();
		}
	}
}
