package com.galvedex.yanyu.ui;

/**
 * 网页（url、title）
 */
public class WebViewActivity extends BaseWebViewActivity {
}
