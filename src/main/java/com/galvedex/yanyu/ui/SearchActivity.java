/*
 * Runs a site-wide search screen: the user types a keyword, picks posts or users from a small
 * popup, and can pick a past keyword from a dropdown filtered as they type. Every search goes
 * through checkLogin, which either opens LoginTipActivity for a result under SEARCH or calls
 * searchAllStart, and onActivityResult resumes the search after a successful login. searchAllStart
 * records the keyword in the history list mList, persists that list as JSON in SharedPreferences,
 * and sends the request for the current page. HttpRequestCallback merges each response into
 * threadList and userList for AllResultAdapter, advances page, and stores a state code in the
 * result list's tag, which the scroll listener checks before it loads another page.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.AllResultAdapter;
import com.galvedex.yanyu.adapter.SearchAdapter;
import com.galvedex.yanyu.adapter.SearchTypeAdapter;
import com.galvedex.yanyu.adapter.SearchUserOrThreadAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.SearchText;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.search_result.SearchAllResultVariables;
import com.galvedex.yanyu.vo.search_result.ThreadModel;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.search_result.UserResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全站搜索
 */
public class SearchActivity extends BaseActivity {
	/**
	 * Request code for LoginTipActivity; onActivityResult reruns the search only when this code
	 * comes back together with RESULT_OK.
	 */
	public static final int SEARCH = 100001; // 登录后继续搜索的requestCode
	/**
	 * Holds a JSON array of objects with keyword and type keys, oldest first; an empty string is
	 * read as no history.
	 */
	private static final String PREF_KEYWORD = "keyword_history"; // 搜索历史
	@ViewInject(R.id.cancel)
	TextView cancel;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.btn_search)
	ImageView btnSearch;
	@ViewInject(R.id.tv_type)
	TextView tvType;
	Context mContext;
	SharedPreferences shared;
	private InputMethodManager imm;
	@ViewInject(R.id.search_clear_btn)
	ImageButton search_clear_btn;
	/**
	 * Search history, oldest first, kept to at most 9 entries by searchAllStart, which replaces
	 * this list with a new one rather than editing it in place.
	 */
	List<KeyWord> mList = new ArrayList<KeyWord>();
	private SearchAdapter adapter;
	@ViewInject(R.id.btn_back)
	ImageButton btnBack;
	// 下部listview
	@ViewInject(R.id.result_listview)
	private ListView listview;
	private AllResultAdapter allResultAdapter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private View listviewFooter;
	/**
	 * Set by the type popup from the picked row and saved with each history entry.
	 */
	int type = 1; // 搜索类型 1为帖子 2为用户
	private CDFanerVO<SearchAllResultVariables> searchAllResultVariables = null;
	/**
	 * Next page to request: each explicit search resets it to 1 before checkLogin, and each
	 * successful response increments it, so the scroll loader asks for the page after the last one
	 * shown.
	 */
	private int page = 1; // 页码
	private ArrayList<ThreadModel> threadList;
	private ArrayList<UserModel> userList;
	String keywords = ""; // 关键字
	String formhash = ""; // 论坛表单hash
	/**
	 * Total thread results reported by the last response that had a thread result; checkHasMore
	 * compares threadList's size against it.
	 */
	private int count;
	private ListView userOrThreadListView; // 下拉菜单listview
	private PopupWindow popupWindow2; // 下拉菜單
	private ListView typeListView;
	private SearchTypeAdapter searchTypeAdapter;
	private PopupWindow popupWindow;
	private SearchUserOrThreadAdapter searchUserOrThreadAdapter;
	private List<SearchType> typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		threadList = new ArrayList<ThreadModel>();
		userList = new ArrayList<UserModel>();
		initView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initView() {
		mContext = this;
		/** 下部listview显示搜索结果 */
		/** 初始化结果集列表适配器 **/
		allResultAdapter = new AllResultAdapter(this);
		listview.setAdapter(allResultAdapter);
		// 添加listview加载更多按钮
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		listview.addFooterView(listviewFooter);
		listviewFootMore.setVisibility(View.GONE);
		// 添加滑动事件
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 没有帖子结果时不加载更多
				if (searchAllResultVariables == null
						|| searchAllResultVariables.getVariables() == null
						|| searchAllResultVariables.getVariables()
								.getThreadResult() == null) {
					return;
				}
				// 数据未满才去更新
				// 判断是否滚动到最后一行
				boolean scrollEnd = false;
				// Any exception from the position lookup leaves scrollEnd false, so no page is
				// loaded.
				try {
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				// The list's tag holds the loading state: 10001 loading, 10002 more available,
				// 10003 all loaded, 10004 no thread data. Only 10002 starts a request, and
				// switching to 10001 before sending keeps later scroll events from sending
				// duplicates until the callback's checkHasMore sets a new state.
				int lvDataState = StringUtils.toInt(listview.getTag());
				if (scrollEnd && lvDataState == 10002) {
					listview.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					// Uses an empty progress message, unlike the first request, and the page
					// already advanced by onSuccess; e.g. after page 1 loads, page is 2 and this
					// asks for page 2.
					HttpRequest.searchAllResult(mContext, "", "1",
							keywords, formhash, page,
							new HttpRequestCallback(mContext));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// History is loaded once here; a malformed element stops parsing, keeping only the entries
		// read before it.
		shared = getSharedPreferences("yanyu", MODE_PRIVATE);
		String keyStr = shared.getString(PREF_KEYWORD, "");
		if (!keyStr.equals("")) {
			JSONArray arr;
			try {
				arr = new JSONArray(keyStr);
				// The stored array is read from the first element to the last, so mList keeps
				// the stored order with the oldest entry first.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					KeyWord k = new KeyWord();
					k.setKeyword(obj.getString("keyword"));
					k.setType(obj.getInt("type"));
					mList.add(k);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the whole history is offered, not a filtered part; setList is
				// given the current mList each time because searchAllStart swaps in a new list
				// object.
				if (hasFocus) {
					imm.hideSoftInputFromInputMethod(v.getWindowToken(), 1);
					searchUserOrThreadAdapter.setList(mList);
					searchUserOrThreadAdapter.notifyDataSetChanged();
					if (mList.size() > 0) {
						userOrThreadListView.setVisibility(View.VISIBLE);
						popupWindow2.showAsDropDown(etSearch, 0, 0);
					} else {
						userOrThreadListView.setVisibility(View.GONE);
						if (popupWindow2 != null && popupWindow2.isShowing()) {
							popupWindow2.dismiss();
						}
					}

				} else {
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				}

			}
		});

		// 点击搜索时调用方法
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every explicit search starts from page 1, so onSuccess drops the old results.
				page = 1;
				checkLogin();

			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 6 and 3 are the IME actions Done and Search. Done runs the search but leaves the
				// dropdown open and returns false so default handling still runs; Search closes
				// the dropdown and consumes the event.
				if (actionId == 6) {
					page = 1;
					checkLogin();
				}
				if (actionId == 3) {
					page = 1;
					if (popupWindow2 != null && popupWindow2.isShowing()) {
						popupWindow2.dismiss();
					}
					checkLogin();
					return true;
				}
				return false;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 初始化pop的视图 */
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.search_user_thread_popupwindow, null);
		View footerView = LayoutInflater.from(mContext).inflate(
				R.layout.del_list_footer, null);
		userOrThreadListView = (ListView) contentView
				.findViewById(R.id.listview);
		// The condition reduces to SDK above 16. There the adapter gets only the list, and the
		// footer and row click listener are attached further down; on older versions the adapter
		// also receives the edit text, popup and list view, and the footer is added here before
		// setAdapter.
		if (android.os.Build.VERSION.SDK_INT >= 11
				&& android.os.Build.VERSION.SDK_INT > 16) {
			try {
				searchUserOrThreadAdapter = new SearchUserOrThreadAdapter(this,
						mList);

			} catch (Exception e) {
			}
		} else {
			searchUserOrThreadAdapter = new SearchUserOrThreadAdapter(this,
					mList, etSearch, popupWindow2, userOrThreadListView);
			userOrThreadListView.addFooterView(footerView);
		}

		userOrThreadListView.setAdapter(searchUserOrThreadAdapter);
		popupWindow2 = new PopupWindow(mContext);
		popupWindow2
				.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));
		popupWindow2.setContentView(contentView);
		// 设置外部可点击
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setWidth(DesityUtils.dip2px(mContext, 250));
		popupWindow2.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// The dropdown is left non-focusable, unlike the type popup, so etSearch keeps focus, and
		// it is marked as needing the input method so typing can go on while it is open.
		popupWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 监听edittext
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Filters history by case-insensitive substring; e.g. with history "Android" and
				// "java", typing "JA" keeps only "java". Empty text matches nothing, which hides
				// both the dropdown and the clear button.
				String text = s.toString();
				List<KeyWord> list = new ArrayList<KeyWord>();
				for (KeyWord keyWord : mList) {
					if (keyWord.getKeyword() != null
							&& !"".equals(text)
							&& keyWord.getKeyword().toLowerCase()
									.contains(text.toLowerCase())) {
						list.add(keyWord);
					}

				}
				if (!"".equals(text)) {
					search_clear_btn.setVisibility(View.VISIBLE);
				} else {
					search_clear_btn.setVisibility(View.GONE);
				}
				searchUserOrThreadAdapter.setList(list);
				searchUserOrThreadAdapter.notifyDataSetChanged();
				if (list.size() > 0) {
					userOrThreadListView.setVisibility(View.VISIBLE);
					popupWindow2.showAsDropDown(etSearch, 0, 0);
				} else {
					userOrThreadListView.setVisibility(View.GONE);
					if (popupWindow2 != null && popupWindow2.isShowing()) {
						popupWindow2.dismiss();
					}
				}

			}
		});

		// 清空edittext
		search_clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the clear button and the
				// dropdown.
				etSearch.setText("");

			}
		});

		// 清空搜索历史
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty string is what initView treats as no history on the next start; mList
				// is cleared in place so the loaded entries go too.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(PREF_KEYWORD, "");
				editor.commit();
				mList.clear();
				userOrThreadListView.setVisibility(View.GONE);
				if (popupWindow2 != null && popupWindow2.isShowing()) {
					popupWindow2.dismiss();
				}
			}
		});
		// 设置listview的item的点击事件
		if (android.os.Build.VERSION.SDK_INT >= 11
				&& android.os.Build.VERSION.SDK_INT > 16) {
			// Same SDK test as above: on newer versions the clear-history footer and row clicks
			// are wired here.
			try {
				userOrThreadListView.addFooterView(footerView);
				userOrThreadListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Setting the text fires afterTextChanged first, which can reopen
								// the dropdown with matching entries, so it is dismissed
								// afterwards before searching from page 1.
								etSearch.setText(searchUserOrThreadAdapter
										.getItem(position).getKeyword());
								if (popupWindow2 != null
										&& popupWindow2.isShowing()) {
									popupWindow2.dismiss();
								}
								page = 1;
								checkLogin();

							}
						});
			} catch (Exception e) {
			}

		}

		/** 初始化更多内容 type的popwindow */
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.search_type_popupwindow, null);
		typeListView = (ListView) convertView.findViewById(R.id.order_listview);
		// Row 0 is posts and row 1 users; the item click handler maps these positions to type 1
		// and 2.
		typeList = new ArrayList<SearchActivity.SearchType>();
		typeList.add(new SearchType("帖子"));
		typeList.add(new SearchType("用户"));
		searchTypeAdapter = new SearchTypeAdapter(mContext);
		searchTypeAdapter.setTypeList(typeList);
		typeListView.setAdapter(searchTypeAdapter);
		tvType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.showAsDropDown(v, 0, 0);
			}
		});
		// This popup is focusable, so it takes touches and keys while open, and a touch outside it
		// closes it.
		popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setContentView(convertView);
		popupWindow.setWidth(DesityUtils.dip2px(mContext, 50));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置外部可点击
		popupWindow.setOutsideTouchable(true);
		// 设置可以获得焦点
		popupWindow.setFocusable(true);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				searchTypeAdapter.setCheckedPosition(position);
				searchTypeAdapter.notifyDataSetChanged();
				if (position == 0) {
					// 0为帖子
					type = 1;
				} else {
					// 1为用户
					type = 2;
				}
				// The label comes from the same list the rows show, so tvType matches the picked
				// row.
				tvType.setText(typeList.get(position).getType());
			}

		});

	}

	// 登录返回后继续搜索
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Nothing happens unless login returned RESULT_OK; the search then runs from the edit text
		// with isNew 1, so the keyword is recorded in history, and page stays as checkLogin's
		// caller set it.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SEARCH:

				searchAllStart(etSearch.getEditableText().toString(), type, 1);
				break;
			}
		}
	}

	/**
	 * Does nothing for an empty keyword. With isNew 1 it records the keyword in history first;
	 * then it reads keywords from etSearch rather than the argument, takes formhash from the login
	 * info, and sends the request for the current page. The type argument goes only into the
	 * history entry; the request passes its own fixed "1" argument.
	 */
	private void searchAllStart(String keyword, int type, int isNew) {
		if (!StringUtils.isEmpty(keyword)) {
			if (isNew == 1) {
				// 以下为记录搜索历史区域

				KeyWord k = new KeyWord();
				k.setKeyword(keyword);
				k.setType(type);
				// This runs before the duplicate check below: with 9 stored and a repeated
				// keyword, the list ends with 8 entries.
				if (mList.size() == 9) {
					mList.remove(0);
				}
				List<KeyWord> tempList = new ArrayList<SearchActivity.KeyWord>();
				for (KeyWord kw : mList) {
					tempList.add(kw);
				}
				// Net effect: k is appended at the end only when no entry has the same keyword
				// under KeyWord.equals; a repeated keyword is neither added nor moved. E.g. with
				// [a, b, c], searching d gives [a, b, c, d], while searching b leaves [a, b, c].
				if (tempList.size() != 0) {
					for (KeyWord kw : mList) {
						if (kw.equals(k)) {

						} else {
							if (!mList.contains(k)) {
								tempList.add(k);
								break;
							}
						}

					}
				} else {
					tempList.add(k);
				}
				mList = tempList;
				// Gson writes the keyword and type fields under their own names, matching the keys
				// initView reads back.
				Gson gson = new GsonBuilder().create();
				String writestr = gson.toJson(mList);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(PREF_KEYWORD, writestr);
				editor.commit();
			}
			keywords = etSearch.getEditableText().toString();
			Log.e("", "--keywords--" + keywords);
			// Reads the login info held by the application; the shown callers reach this only
			// after checkLogin found a login or the login screen returned RESULT_OK.
			formhash = ((LoginVariables) ((CDFanerApplication) getApplicationContext())
					.getLoginInfo().getVariables()).getFormhash();

			/**
			 * 搜索请求
			 */
			HttpRequest.searchAllResult(SearchActivity.this, "正在加载数据...", "1",
					keywords, formhash, page, new HttpRequestCallback(
							SearchActivity.this));

		}
	}

	private void startSearch(String key, int type, int history) {
		if (!StringUtils.isEmpty(key)) {
			if (history == 1) {
				KeyWord k = new KeyWord();
				k.setKeyword(key);
				k.setType(type);
				if (mList.size() == 9) {
					mList.remove(0);
				}
				List<KeyWord> tempList = new ArrayList<SearchActivity.KeyWord>();
				for (KeyWord kw : mList) {
					tempList.add(kw);
				}
				if (tempList.size() != 0) {
					for (KeyWord kw : mList) {
						if (kw.equals(k)) {

						} else {
							if (!mList.contains(k)) {
								tempList.add(k);
								break;
							}
						}

					}
				} else {
					tempList.add(k);
				}
				mList = tempList;
				Gson gson = new GsonBuilder().create();
				String writestr = gson.toJson(mList);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(PREF_KEYWORD, writestr);
				editor.commit();
			}
			// 将该搜索内容记录到本地数据库
			SearchText.insert(this, key);
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("keywords", key);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		}
	}

	// 下部listview显示结果，此处检查是否登录

	@SuppressLint("NewApi")
	private void checkLogin() {
		// When not logged in, the login screen is opened for a result under SEARCH and
		// onActivityResult resumes the search; otherwise the search runs now with history
		// recording on.
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, SEARCH);
		} else {

			searchAllStart(etSearch.getEditableText().toString(), type, 1);

		}
	}

	public class HisAdapter extends BaseAdapter {
		private List<KeyWord> keyList;

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_history, null);
			TextView cName = (TextView) view.findViewById(R.id.text);
			cName.setText(keyList.get(position).getKeyword());
			return view;
		}

		private void setKey(List<KeyWord> list) {
			keyList = list;
		}

	}

	/**
	 * A history entry: the keyword text and the search type it was searched under, written to and
	 * read from the PREF_KEYWORD JSON.
	 */
	public class KeyWord {
		private String keyword;
		private int type;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Compares keyword text only, so the same word saved under both search types counts as one
		 * history entry.
		 */
		@Override
		public boolean equals(Object obj) {
			KeyWord otherObj = (KeyWord) obj;
			if (obj == this || otherObj.keyword.equals(this.keyword)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * A row of the type popup; initView sets only the name, so id stays null for both rows.
	 */
	public class SearchType {
		private String type;
		private String id;

		public SearchType() {

		}

		public SearchType(String type) {
			this.type = type;
		}

		public SearchType(String id, String type) {
			this.id = id;
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	// 使用在下部listView 作为Http访问的Cb
	private class HttpRequestCallback extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public HttpRequestCallback(Context context) {
			super(context);
		}

		/**
		 * A failed request still calls checkHasMore, which moves the tag off 10001 so scrolling
		 * can retry; page is unchanged, so the same page is asked for again.
		 */
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			checkHasMore();

		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The last response is kept in the field, where the scroll listener and checkHasMore
			// read it.
			searchAllResultVariables = cdfaner;
			// 检查数据是否为空
			if (searchAllResultVariables != null
					&& searchAllResultVariables.getVariables() != null) {
				// 请求第一页时清空列表数据
				if (page == 1) {
					// Later pages append to threadList, so its size is the number of threads
					// loaded so far.
					threadList.clear();
					userList.clear();
				}
				// 检查thread 是否为空
				if (searchAllResultVariables.getVariables().getThreadResult() != null) {
					count = Integer.valueOf(searchAllResultVariables
							.getVariables().getThreadResult().getTotal());

					allResultAdapter.setTResult(searchAllResultVariables
							.getVariables().getThreadResult());

					if (searchAllResultVariables.getVariables()
							.getThreadResult().getList() != null) {
						threadList.addAll(searchAllResultVariables
								.getVariables().getThreadResult().getList());
					}
					allResultAdapter.setThreadList(threadList);
				}
				// 检查UserResult 是否为空
				if (searchAllResultVariables.getVariables().getUserResult() != null) {
					// User results are taken only from the first page; later pages add threads
					// alone.
					if (page == 1) {
						UserResult uResult = searchAllResultVariables
								.getVariables().getUserResult();
						allResultAdapter.setUResult(uResult);

						if (searchAllResultVariables.getVariables()
								.getUserResult().getUserList() != null) {
							userList.addAll(searchAllResultVariables
									.getVariables().getUserResult()
									.getUserList());
						}
						allResultAdapter.setUserList(userList);
					}

				}
				allResultAdapter.notifyDataSetChanged();
				if (page == 1) {
					listview.setSelection(0);// 跳到顶部
				}
				// checkHasMore uses the total from this response before page advances; the first
				// response leaves page at 2, which the scroll listener requests next.
				checkHasMore();
				page++;
				listviewFootMore.setVisibility(View.VISIBLE);
			} else {
				// A null response or one without variables only shows a toast; page, the lists and
				// the list tag stay as they were.
				Utils.showToast(getApplicationContext(),
						"搜索为空，请重新输入搜索条件！");
			}

		}

		/**
		 * threadList holds every thread loaded so far, and count is the reported total. With a
		 * total of 25 and 10 items loaded, 10 < 25 gives state 10002.
		 */
		private void checkHasMore() {
			// 检查是否还有更多
			if (threadList.size() < count) {
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listview.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// This check runs last, so a missing thread list overrides the 10002 or 10003 set
			// above with 10004, a state the scroll listener never loads from.
			if (searchAllResultVariables == null
					|| searchAllResultVariables.getVariables() == null
					|| searchAllResultVariables.getVariables().getThreadResult() == null
					|| searchAllResultVariables.getVariables().getThreadResult()
							.getList() == null) {
				listview.setTag(10004);
				listviewFootMore.setText("暂无帖子数据");
				listviewFootProgress.setVisibility(View.GONE);
			}
		}

	}

}
