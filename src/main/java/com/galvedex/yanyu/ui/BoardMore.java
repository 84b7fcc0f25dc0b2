/*
 * Shows the sub-boards passed in through the launching Intent and opens a thread list for the
 * tapped one. The Intent supplies the title, the sub-board list and a form hash, which fill a
 * BoardSubAdapter. For a logged-in user, a follow-list request runs after the adapter is filled.
 * On success it hands the adapter the followed entries and the server's form hash, replacing the
 * Intent's, and redraws the list.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.BoardSubAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.FavVariables;
import com.galvedex.yanyu.vo.board.SubBoard;

import java.util.ArrayList;

public class BoardMore extends Activity {
	private String boardname;
	private View back;
	private ListView content;
	private TextView title;
	BoardSubAdapter sAdapter;
	private ArrayList<SubBoard> sub;
	private CDFanerVO<FavVariables> favInfo;
	private ArrayList<FavInfo> all;
	private String formhash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boardmore);
		boardname = getIntent().getStringExtra("boardname");
		// The extra must hold an ArrayList of SubBoard, since this cast is unchecked.
		sub = (ArrayList<SubBoard>) getIntent().getSerializableExtra("subboard");
		formhash = getIntent().getStringExtra("formhash");
		initView();
	}

	private void initView() {
		content = (ListView) findViewById(R.id.list);
		back = findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText(boardname);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sAdapter = new BoardSubAdapter(this);
		// This Intent hash stays in use until a follow-list response replaces it.
		sAdapter.setFormhash(formhash);
		content.setAdapter(sAdapter);
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(BoardMore.this, ThreadListActivity.class);
				// arg2 is the tapped row's position, which indexes sub directly because the
				// adapter shows that same list.
				intent.putExtra("board_name", sub.get(arg2).getName());
				intent.putExtra("fid",  sub.get(arg2).getFid());
				BoardMore.this.startActivity(intent);
			}
		});
		sAdapter.setBoardList(sub);
		sAdapter.notifyDataSetChanged();
		// Guests skip the request, so the adapter never receives followed entries.
		if (CDFanerApplication.isLogin()) {
			getFav();
		}
	}

	private void getFav() {
		HttpRequest.myFocus(this, "获取关注列表",  new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO d) {
						favInfo = d;
						all= favInfo.getVariables().getfavList();
						Log.v("why", all.size() + " fav size");
						sAdapter.setFollowFids(all);
						sAdapter.setFormhash(favInfo.getVariables().getFormhash());
						sAdapter.notifyDataSetChanged();
					}
				});
	}
}
