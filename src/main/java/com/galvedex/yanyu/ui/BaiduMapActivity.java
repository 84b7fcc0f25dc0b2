/*
 * Shows a map view. The map SDK is initialised with the application context before setContentView
 * inflates the MapView, and the resume, pause and destroy events are forwarded to that view.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.galvedex.yanyu.R;

/**
 * 百度地图页；MarkFragment 的位置提醒监听 NotifyLister 也在这里。
 */
public class BaiduMapActivity extends BaseActivity {
	private MapView mapView;

	/** 位置提醒监听 */
	public static class NotifyLister {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the layout contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		mapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
