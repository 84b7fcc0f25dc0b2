/*
 * Builds a WebView with JavaScript turned on, loads a fixed news page, and keeps every link the
 * user follows inside the same view.
 */
package com.galvedex.yanyu.fragment.sub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广场 新闻 页
 */
public class WebViewFragment extends Fragment {
	private static final String NEWS_URL = "http://portal.example/";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 返回键先在网页里后退
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the back key reach the activity once the page history is
				// empty.
				if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
					return false;
				}
				// Both the key-down and key-up events are consumed, but only key-up goes back, so
				// one press steps back one page.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					webView.goBack();
				}
				return true;
			}
		});
		webView.loadUrl(NEWS_URL);
		return webView;
	}
}
