/*
 * Process-wide list of chosen images, filled by the album screen and emptied by init.
 */
package com.galvedex.yanyu.selectpic;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 相册和发帖界面共用的已选图片
 */
public class Bimp {
	public static int lastCount = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	public static void init() {
		tempSelectBitmap.clear();
	}

	/**
	 * 删除原图路径为 url 的图片
	 */
	public static void removeByUrl(String url) {
		// Walks backward so that removing an entry does not shift the entries still to be checked;
		// every match is removed, not just the first.
		for (int i = tempSelectBitmap.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(tempSelectBitmap.get(i).imagePath, url)) {
				tempSelectBitmap.remove(i);
			}
		}
	}
}
