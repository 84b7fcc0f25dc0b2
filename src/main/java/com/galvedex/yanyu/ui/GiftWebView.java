/*
 * Web view screen whose behaviour comes entirely from BaseWebViewActivity.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;

public class GiftWebView extends BaseWebViewActivity {

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
}
