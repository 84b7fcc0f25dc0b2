/*
 * Lists the applicants of an activity, taken from the ThreadActivity that the caller passes under
 * "tdActivity". Two tab buttons switch the adapter between getApplylist and getApplyverifylist,
 * and updateBtnUi moves the highlight to the chosen tab. Tapping a row opens that user's personal
 * page.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ApplyUserAdapter;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;

import java.util.ArrayList;
import java.util.List;

public class HdApplyListActivity extends BaseActivity implements View.OnClickListener {

	ThreadActivity hdActivity;
	Context mContext;
	ApplyUserAdapter applyListAdapter;
	ListView listView ;
	CDFanerVO<SquareVariables> squareInfo;
	List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	ImageButton btnBack;
	TextView btnShen;
	TextView btnUnShen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_list);
		
		initView();
	}

	private void initView() {
		mContext = HdApplyListActivity.this;
	
		// The caller must pass a ThreadActivity, because it is dereferenced below without a null
		// check.
		hdActivity=(ThreadActivity) getIntent().getSerializableExtra("tdActivity");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnShen = (TextView)findViewById(R.id.btn_shen);
		btnUnShen = (TextView)findViewById(R.id.btn_un_shen);
		// btnShen starts highlighted, matching the getApplylist list that is loaded next.
		updateBtnUi(btnShen);
		
		listView = (ListView) findViewById(R.id.listview);
		
		applyListAdapter = new ApplyUserAdapter(mContext);
		applyListAdapter.setList(hdActivity.getApplylist());
		listView.setAdapter(applyListAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				Intent intent = new Intent(mContext,
						PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				// The uid comes from the adapter's item at the tapped position. is_mine false
				// opens the page as another user's.
				intent.putExtra("uid", applyListAdapter.getItem(pos).getUid());
				startActivity(intent);
			
				
			}
		});
		
		btnShen.setOnClickListener(this);
		btnUnShen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_shen:
			// Each tab replaces the adapter's list and refreshes it, then moves the highlight.
			applyListAdapter.setList(hdActivity.getApplylist());
			applyListAdapter.notifyDataSetChanged();
			updateBtnUi(btnShen);
			break;
		case R.id.btn_un_shen:
			applyListAdapter.setList(hdActivity.getApplyverifylist());
			applyListAdapter.notifyDataSetChanged();
			updateBtnUi(btnUnShen);
			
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

	
	/**
	 * Resets both tabs to a white background with grey text before styling the given one, so only
	 * one tab is highlighted at a time.
	 */
	private void updateBtnUi(TextView v){
		btnShen.setBackgroundColor(Color.WHITE);
		btnUnShen.setBackgroundColor(Color.WHITE);
		
		btnShen.setTextColor(getResources().getColor(R.color.grey));
		btnUnShen.setTextColor(getResources().getColor(R.color.grey));
		v.setBackgroundResource(R.drawable.bg_square_title);
		v.setTextColor(Color.WHITE);
		
		
	}

}
