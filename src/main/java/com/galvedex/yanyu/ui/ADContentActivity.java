/*
 * When the page has no history left, back first starts CDFanerActivity and then closes this
 * screen.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;

/**
 * 启动广告的内容页，返回时进入主界面
 */
public class ADContentActivity extends BaseWebViewActivity {

	@Override
	public void onBackPressed() {
		if (!webView.canGoBack()) {
			startActivity(new Intent(this, CDFanerActivity.class));
		}
		super.onBackPressed();
	}
}
