/*
 * Shows a splash advertisement image for a number of seconds taken from the launching Intent, then
 * moves on to CDFanerActivity. onCreate reads the extras, wires the two click targets and
 * schedules two Runnables on one shared Handler: jumpRunnable leaves after the full delay, while
 * countRunnable redraws the skip label once a second by counting showtime down. Tapping the image
 * opens ADContentActivity when a url extra is present, otherwise CDFanerActivity, and tapping the
 * label skips straight on. onDestroy removes both Runnables.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首屏广告页
 */
public class AdActivity extends BaseActivity {

	private String path,url,delay;
	private ImageView image;
	private TextView tv;
	
	/**
	 * Milliseconds, replaced in onCreate before use and then decremented by countRunnable as the
	 * remaining time.
	 */
	private int showtime=2000;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("adtest", "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		image=(ImageView) findViewById(R.id.image);
		tv=(TextView) findViewById(R.id.text);
		path=getIntent().getStringExtra("path");
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// url is assigned further down in onCreate, but this runs only on a later click,
				// so it sees the Intent's value.
				if (!TextUtils.isEmpty(url)) {
					Intent i=new Intent(AdActivity.this,ADContentActivity.class);
					i.putExtra("url", url);
					startActivity(i);
				}else{
					Intent i=new Intent(AdActivity.this,CDFanerActivity.class);
					startActivity(i);
				}
				finish();
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AdActivity.this,CDFanerActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		delay=getIntent().getStringExtra("delay");
		url=getIntent().getStringExtra("url");
		// The delay extra is in seconds, so "5" becomes 5000 ms; a missing or non-numeric value
		// lands in the catch and gives 3000.
		try {
			showtime=Integer.parseInt(delay);
			showtime=showtime*1000;
		} catch (Exception e) {
			showtime=3000;
		}
		Log.v("adtest", showtime+" showtime");
		image.setImageBitmap(ImageUtils.getBitmap(getApplicationContext(), path));
		if (path == null) {
			// 上次保存的首屏广告，图片在磁盘缓存中
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("picUrl"), image);
		}
		mHandler.postDelayed(jumpRunnable, showtime);
		// Posted with no delay so the label shows the full count at once, for example "5s" before
		// the first decrement.
		mHandler.post(countRunnable);
		
	}
	
	Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
		   	Intent i=new Intent(AdActivity.this,CDFanerActivity.class);
			startActivity(i);
			finish();
		}
	};
	
	Runnable countRunnable = new Runnable() {
		@Override
		public void run() {
			tv.setText("跳过 "+showtime/1000+"s");
			showtime=showtime-1000;
			mHandler.postDelayed(this, 1000);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(jumpRunnable);
		mHandler.removeCallbacks(countRunnable);
		mHandler = null;
	}
}
