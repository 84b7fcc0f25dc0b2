/*
 * Shows a list of users handed over by the launching Intent. onCreate inflates the layout, lets
 * xUtils fill the @ViewInject fields, hooks up the back button, then reads the "list" and "title"
 * extras and binds the list to a ListView through a ZanMoreAdapter.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ZanMoreAdapter;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ZanMoreActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.btn_back)
	private ImageButton btn_back;
	
	@ViewInject(R.id.title)
	private TextView tv_title;
	
	@ViewInject(R.id.zan_list)
	private ListView zanList;
	
	private Context mContext;
	
	private ArrayList<UserModel> list;
	
	private ZanMoreAdapter adapter;
	
	private  String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zanmore);
		// Injection looks the annotated ids up in the inflated layout, so it must follow
		// setContentView and come before findView and initData, which use those fields.
		ViewUtils.inject(this);
		findView();
		initData();
	}

	private void findView() {
		btn_back.setOnClickListener(this);
	}

	private void initData() {
		mContext = this;
		// This is an unchecked cast. When the extra is absent the list is null, and it reaches the
		// adapter as is.
		list = (ArrayList<UserModel>) getIntent().getSerializableExtra("list");
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		adapter = new ZanMoreAdapter(mContext);
		adapter.setList(list);
		zanList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
	}

}
