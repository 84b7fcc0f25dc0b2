/*
 * Reads the current display metrics and returns the screen size in pixels as {width, height}.
 */
package com.galvedex.yanyu.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	/**
	 * 屏幕宽高(px): {宽, 高}
	 */
	public static int[] getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Both values follow the current orientation, so they swap when the device rotates.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
