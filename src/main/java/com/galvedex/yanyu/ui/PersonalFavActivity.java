/*
 * Lists the favorited posts of the user whose uid arrives in the intent, with pull-to-refresh,
 * page loading when the footer scrolls into view, and long-press removal of a favorite. Every
 * fetch goes through RequestCallBack. It replaces forumVOList after a refresh or appends the next
 * page, keeps the formhash from the latest response, and sets the footer state held in the list
 * view's tag. The cancel request sends that formhash, so a long-press removal depends on an
 * earlier successful load. Taps open HdDetailActivity for special "4" and the thread screen for
 * special "0".
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.FavPostAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.fav.FavPost;
import com.galvedex.yanyu.vo.fav.FavPostVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonalFavActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ImageButton btnRefresh;
	private ImageButton btnPost;

	private PullToRefreshListView listView;
	// listview 加载更多
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private FavPostAdapter threadListAdapter;
	// 帖子列表
	private List<FavPost> forumVOList;

	private ImageButton btnBack;
	private Button deletebtn;

	private CDFanerVO<FavPostVariables> squareInfo;

	private String title;

	private TextView tvTitle;
	/**
	 * Delete-button content inflated once and reused by every long-press popup window.
	 */
	private View popup;

	private String uid;

	public PersonalFavActivity() {
		forumVOList = new ArrayList<FavPost>();
	}

	private String order = "";
	/**
	 * Next page to request; each successful response increments it, and a refresh response first
	 * resets it to 1.
	 */
	int page = 1;
	int count = 0;
	/**
	 * Cleared when a page returns fewer than 10 posts or no list, which checkHasMore turns into
	 * the loaded-in-full footer.
	 */
	private boolean hasMore = true;
	/**
	 * Marks that the next successful response belongs to a refresh and must replace the list
	 * rather than append to it.
	 */
	private boolean refresh = false;
	/**
	 * Token taken from the most recent successful response and passed to the cancel-favorite
	 * request.
	 */
	private String formhash;
	AbstractHttpRequestCallBack emptyCallBack = new AbstractHttpRequestCallBack(
			mContext) {
		@Override
		public void onSuccess(CDFanerVO cdfaner) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_fav);
		popup = LayoutInflater.from(this).inflate(R.layout.delete_dialog,
				null);

		title = getIntent().getStringExtra("title");
		uid = getIntent().getStringExtra("uid");
		initView();

	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_go_back);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		listviewFooter = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		listView.getRefreshableView().addFooterView(listviewFooter);

		btnBack.setOnClickListener(this);

		threadListAdapter = new FavPostAdapter(this);
		listView.getRefreshableView().setAdapter(threadListAdapter);

		// 刷新监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(PersonalFavActivity.this, "IndexRefresh");
				refresh("正在刷新....");
			}
		});
		// 列表项点击事件
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// 点击加载更多
						if (view == listviewFooter) {
						} else if (position < 1
								|| position - 1 >= threadListAdapter.getCount()) {
							// 点击头部、底部栏无效
						} else {
							Intent t = null;
							// Only special values "4" and "0" open a screen; any other value
							// leaves the intent null and the tap does nothing.
							if ("4".equals(forumVOList.get(position - 1)
									.getSpecial())) {
								t = new Intent(mContext,
										HdDetailActivity.class);
								t.putExtra("tid", forumVOList.get(position - 1)
										.getTid());
							} else if ("0".equals(forumVOList.get(position - 1)
									.getSpecial())) {
								t = new Intent(mContext,
										ThreadDetailActivity.class);
								t.putExtra("tid", forumVOList.get(position - 1)
										.getTid());
							}
							if (t != null) {
								startActivity(t);
							}

						}
					}
				});
		// 列表项长按事件
		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View view, int position, long arg3) {
						// 点击加载更多
						if (view == listviewFooter) {
						} else if (position < 1
								|| position - 1 >= threadListAdapter.getCount()) {
							// 点击头部、底部栏无效
						} else {
							// The position is captured so that, once the server confirms, the
							// delete handler removes the same entry at adapter index position
							// minus one.
							final int index = position;
							final PopupWindow delete = new PopupWindow(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							delete.setTouchable(true);
							delete.setOutsideTouchable(true);
							delete.setBackgroundDrawable(PersonalFavActivity.this
									.getResources().getDrawable(
											android.R.color.transparent));
							delete.setContentView(popup);
							delete.showAsDropDown(view);
							// Because the popup view is shared, each long-press replaces the
							// button's listener so it targets the item pressed last.
							deletebtn = (Button) popup.findViewById(R.id.delete);
							deletebtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											delete.dismiss();
											HttpRequest
													.cancelFav(
															mContext,
															"正在取消收藏",
															forumVOList.get(
																	index - 1)
																	.getFavid(),
															formhash,
															new AbstractHttpRequestCallBack<CDFanerVO>(
																	mContext) {
																@Override
																public void onSuccess(
																		CDFanerVO cdfaner) {
																	forumVOList
																			.remove(index - 1);
																	threadListAdapter
																			.notifyDataSetChanged();
																}
															});
										}
									});
							// Returning true consumes the long-press; presses on the footer or
							// outside the data range return false.
							return true;
						}
						return false;
					}
				});

		// 列表滚动事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (squareInfo == null || squareInfo.getVariables() == null
						|| squareInfo.getVariables().getfavPostList() == null
						|| squareInfo.getVariables().getfavPostList().isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The end is reached when the footer sits one before the last visible
					// position; a failed lookup leaves scrollEnd false.
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {

				}

				int lvDataState = StringUtils.toInt(listView.getTag());
				// 10002: 可加载更多, 10001: 加载中
				if (scrollEnd && lvDataState == 10002) {
					// Switching to 10001 before the request blocks further loads until the
					// callback sets a new state.
					listView.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);

					HttpRequest
							.getFav(PersonalFavActivity.this, "", "myfav",
									uid, page, new RequestCallBack(mContext));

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
		// Fetches only while no response is stored, so the first resume loads page 1 and later
		// resumes keep the current list.
		if (squareInfo == null) {
			HttpRequest
					.getFav(this, "正在获取收藏", "myfav", uid, page, new RequestCallBack(mContext));
		}
	}

	/**
	 * Asks for page 1 without changing page; onSuccess sees the refresh flag and resets paging
	 * there.
	 */
	public void refresh(String msg) {
		refresh = true;
		hasMore = true;
		HttpRequest.getFav(this, "正在获取收藏", "myfav", uid, 1, new RequestCallBack(mContext));
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag makes the next response count as an append, and recomputing the
			// footer moves a failed load-more from 10001 back to 10002.
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// After three pages, page is 4; a refresh response clears the list, sets page to 1,
			// appends the new posts and leaves page at 2.
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				hasMore = true;
				refresh = false;
			}
			squareInfo = cdfaner;
			formhash = squareInfo.getVariables().getFormhash();
			List<FavPost> data = squareInfo.getVariables().getfavPostList();
			if (data != null) {
				forumVOList.addAll(squareInfo.getVariables().getfavPostList());
				threadListAdapter.setForumList(forumVOList);
				count = squareInfo.getVariables().getCount();
				// A page with fewer than 10 posts is taken as the last. A full page of 10 keeps
				// hasMore set, so one more request may be needed to reach the end.
				if (data.size() < 10) {
					hasMore = false;
				}
				threadListAdapter.notifyDataSetChanged();
			} else {
				hasMore = false;
			}
			// Page-1 responses stamp the refresh time into the header and scroll the list back to
			// the top.
			if (page == 1) {
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date())));
				((ListView) listView.getRefreshableView()).setSelection(0);

			}
			checkHasMore();
			page++;

		}

		/**
		 * hasMore picks 10002 (load more) or 10003 (full); an empty list then overrides both with
		 * 10004 and the empty text.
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
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * On success the response is ignored; on failure only the base handling runs.
	 */
	private class CancelCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public CancelCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
		}
	}
}
