package com.galvedex.yanyu.ui;

/**
 * 医疗挂号（网页）
 */
public class RegisteDoctor extends BaseWebViewActivity {
}
