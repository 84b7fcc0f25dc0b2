/*
 * Shows a small action menu over the thread detail screen and reports the user's choice back to
 * the screen that opened it. Every exit goes through finishPage, which returns RESULT_OK with an
 * integer "action" extra: 1 refresh, 2 change page, 3 follow, 4 cancel. Touching outside the menu
 * panel or pressing back also returns 4, so the caller always gets a result.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;

public class ThreadDetailMoreActivity extends BaseActivity implements OnClickListener{
    
	private LinearLayout line;
	private TextView btnRefresh;
	private TextView btnChangePage;
	private TextView btnFollow;
	private TextView btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_detail_more);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		line = (LinearLayout) findViewById(R.id.more_line);
		btnRefresh = (TextView)findViewById(R.id.tv_refresh);
		btnChangePage = (TextView)findViewById(R.id.tv_change_page);
		btnFollow = (TextView)findViewById(R.id.tv_follow);
		btnCancel = (TextView)findViewById(R.id.tv_cancel);

		// Swallow clicks on the menu panel so they don't close the page
		line.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		btnRefresh.setOnClickListener(this);
		btnChangePage.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * Only touches that no child view consumes reach here, so taps outside the menu panel close
	 * the page as a cancel.
	 */
	public boolean onTouchEvent(MotionEvent event) { 
        finishPage(4);
		return true; 
	}
	 
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is handled on key up and returns true, so the default finish without a result never
		// runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishPage(4);
			flag = true;
		}else{
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Stays 0 if the clicked view is none of the four buttons, and 0 is then returned as the
		// action.
		int action = 0;
		if(v == btnRefresh){
			action = 1;
		}else if(v == btnChangePage){
			action = 2;
		}else if(v == btnFollow){
			action = 3;
		}else if(v == btnCancel){
			action = 4;
		}
		finishPage(action);
	}	
	
	/**
	 * The caller reads the "action" extra; RESULT_OK is sent even for cancel, so the action code
	 * is what tells the outcomes apart.
	 */
	private void finishPage(int action){		
		Intent intent = new Intent();		
		intent.putExtra("action", action);		
		setResult(RESULT_OK, intent);		
		finish();	
	}
	
}
