/*
 * Runs one search for the keywords passed in the intent and shows the results in a single list
 * whose empty view is the no-data tip. The intent's type picks the path: 2 searches users into a
 * SearchUserAdapter, and anything else (default 1) searches posts into a SearchResultListAdapter
 * whose rows open a detail page. The results arrive in the request callback, which fills the
 * adapter and refreshes the list.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.SearchResultListAdapter;
import com.galvedex.yanyu.adapter.SearchUserAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.search_result.SearchResultVariables;
import com.galvedex.yanyu.vo.square.ForumVO;

/**
 * 搜索结果：type 1 搜帖子，type 2 搜用户。
 */
public class SearchResultActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		String keywords = getIntent().getStringExtra("keywords");
		int type = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.title)).setText(keywords);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// Until the callback fills the adapter, or when the search returns no rows, the list shows
		// the no-data tip instead.
		listView.setEmptyView(findViewById(R.id.no_data_tip));
		if (type == 2) {
			final SearchUserAdapter userAdapter = new SearchUserAdapter(this);
			listView.setAdapter(userAdapter);
			HttpRequest.searchUser(this, "正在搜索...", keywords, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					// The response variables are cast to SearchResultVariables; the user search
					// reads getUserList, while the post search below reads getPostList.
					userAdapter.setList(((SearchResultVariables) cdfaner.getVariables()).getUserList());
					userAdapter.notifyDataSetChanged();
				}
			});
		} else {
			final SearchResultListAdapter threadAdapter = new SearchResultListAdapter(this);
			listView.setAdapter(threadAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ForumVO forum = threadAdapter.getItem(position);
					Intent intent = new Intent(SearchResultActivity.this,
							"4".equals(forum.getSpecial()) ? HdDetailActivity.class : ThreadDetailActivity.class);
					intent.putExtra("title", forum.getSubject());
					intent.putExtra("tid", forum.getTid());
					startActivity(intent);
				}
			});
			HttpRequest.searchResult(this, "正在搜索...", keywords, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					threadAdapter.setForumList(((SearchResultVariables) cdfaner.getVariables()).getPostList());
					threadAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
