/*
 * WebView whose postUrl submits nothing itself: it prints the URL and hands the URL and body to
 * the listener from setPostListener, which must be set before any post or the call throws
 * NullPointerException.
 */
package com.galvedex.yanyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HxWebView extends WebView {
	
	public HxWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HxWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HxWebView(Context context) {
		super(context);
	}

	private HxWebViewPostListener postListener;
	
	@Override
	public void postUrl(String url, byte[] postData) {
		System.out.println("HxWebView.postUrl:" + url);
		postListener.onPostUrl(url, postData);
	}

	public void setPostListener(HxWebViewPostListener listener) {
		this.postListener = listener;
	}
	
	public interface HxWebViewPostListener {
		void onPostUrl(String url, byte[] postData);
	}
}
