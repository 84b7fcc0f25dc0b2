/*
 * Shows a gender menu and always returns RESULT_OK with a "gender" extra. That extra is "1" for
 * male, "2" for female and "0" for secret. It is null on cancel, on back, or on a touch that
 * reaches the activity outside the menu. The menu container consumes its own clicks, so taps
 * between options do not count as outside touches.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;

public class GenderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout line;
	private TextView btnMale; // 男
	private TextView btnFemale; // 女
	private TextView btnSecret; // 保密
	private TextView btnCancel; // 取消

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		line = (LinearLayout)findViewById(R.id.more_line);
		btnMale = (TextView)findViewById(R.id.tv_male);
		btnFemale = (TextView)findViewById(R.id.tv_female);
		btnSecret = (TextView)findViewById(R.id.tv_secret);
		btnCancel = (TextView)findViewById(R.id.tv_cancel);
		
		//判断点击是否在菜单有效区域
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止点击有效区域进入点击失效区域,拦截该事件,什么都不做.
			}
		});
		btnMale.setOnClickListener(this);
		btnFemale.setOnClickListener(this);
		btnSecret.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Touches that no view consumes reach here, so tapping outside the menu closes the page with a
	 * null gender.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finishPage(null);
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back also reports RESULT_OK, so callers must treat a null extra, not the result code, as
		// no choice.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finishPage(null);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// A click from any view other than the four options also leaves this null.
		String gender = null;
		if (v == btnMale) {
			gender = "1";
		} else if (v == btnFemale) {
			gender = "2";
		} else if (v == btnSecret) {
			gender = "0";
		} else if (v == btnCancel) {
			gender = null;
		}
		finishPage(gender);
	}
	
	/**
	 * Every exit from this screen goes through here, so the result code is RESULT_OK in each case.
	 */
	private void finishPage(String gender){
		Intent intent = new Intent();
		intent.putExtra("gender", gender);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
