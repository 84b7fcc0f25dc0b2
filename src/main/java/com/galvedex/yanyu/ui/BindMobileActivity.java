/*
 * Hosts a WebView that shows the forum's mobile-binding page. Login cookies are copied into the
 * WebView before loading and copied back to the app after each page finishes. Links stay inside
 * the WebView, and the on-screen back button walks its history, finishing once none is left. The
 * hardware back key sets RESULT_OK with flag "bind_mobile", so the caller can tell the page was
 * visited.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.SynCookiesUtil;

public class BindMobileActivity extends Activity {
	WebView webView;
	ProgressBar progressBar;
	ImageButton btnBack;
	TextView tvTitle;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindmobile);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mContext = this;
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		btnBack = (ImageButton) findViewById(R.id.btn_go_back);
		// Cookies are synced for the page before loadUrl, so the first request carries them.
		SynCookiesUtil.synCookies(mContext, "http://forum.example/plugin.php?id=sso:bindmobile&mobile=2");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading passes 70 percent and is never shown again for
				// later pages.
				if (newProgress > 70) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView and returns true, so no external browser
				// is opened.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Copies cookies the page set back to the app, then runs the page's ad_close
				// function.
				SynCookiesUtil.synCookiesToAPK(mContext, url);
				view.loadUrl("javascript:ad_close()");
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://forum.example/plugin.php?id=sso:bindmobile&mobile=2");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super applies the default back-key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			Intent intent = getIntent();
			intent.putExtra("flag", "bind_mobile");
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		webView.loadUrl("http://forum.example/plugin.php?id=sso:bindmobile&mobile=2");
		super.onDestroy();
	}
}
