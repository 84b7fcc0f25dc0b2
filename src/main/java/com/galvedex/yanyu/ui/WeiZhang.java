package com.galvedex.yanyu.ui;

/**
 * 违章查询（网页）
 */
public class WeiZhang extends BaseWebViewActivity {
}
