/*
 * Converts a dp size to whole pixels using the screen density.
 */
package com.galvedex.yanyu.util;

import android.content.Context;

public class DesityUtils {
	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
