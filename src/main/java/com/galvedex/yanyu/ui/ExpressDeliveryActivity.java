package com.galvedex.yanyu.ui;

/**
 * 快递查询（网页）
 */
public class ExpressDeliveryActivity extends BaseWebViewActivity {
}
