package com.galvedex.yanyu.ui;

import android.app.Activity;

/**
 * 默认提示
 */

public class Tip extends Activity {
}
