/*
 * Hosts a WebView that loads the intent's url with JavaScript enabled, syncing cookies for that
 * url first. Every link opens inside the same view. A progress bar shows while a page loads, and
 * the title bar falls back to the page's own title when no title extra was given. Back steps
 * through the page history before leaving the screen. Subclasses use webView and mContext.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.SynCookiesUtil;

/**
 * 网页：标题 title，地址 url，show 为 false 时不显示标题栏
 */
public class BaseWebViewActivity extends BaseActivity {
	protected WebView webView;
	protected Context mContext;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		mContext = this;
		String url = getIntent().getStringExtra("url");
		final String title = getIntent().getStringExtra("title");
		final TextView tvTitle = (TextView) findViewById(R.id.title);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvTitle.setText(title);
		findViewById(R.id.title_bar).setVisibility(getIntent().getBooleanExtra("show", true) ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden only at 100, so the bar reappears whenever a new load starts.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// 没有传标题时用网页标题
				if (TextUtils.isEmpty(title)) {
					tvTitle.setText(pageTitle);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Called before loadUrl, so whatever it syncs is in place for the first request.
		SynCookiesUtil.synCookies(this, url);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
