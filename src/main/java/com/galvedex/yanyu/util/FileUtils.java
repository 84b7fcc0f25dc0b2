/*
 * Holds the DCIM/Camera folder path, computed once when the class loads, and forwards gallery
 * scans for a file to UIHelper.mediaScan.
 */
package com.galvedex.yanyu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	/**
	 * 拍照保存的目录
	 */
	public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	/**
	 * 通知图库有新图片
	 */
	public static void mediaScan(Context context, File file) {
		// Only delegates; nothing is checked here.
		UIHelper.mediaScan(context, file);
	}
}
