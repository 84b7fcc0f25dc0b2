/*
 * Copies text to the system clipboard, fetching the ClipboardManager from the first Context passed
 * in and caching it for later calls.
 */
package com.galvedex.yanyu.util;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipUtil {

	private static ClipboardManager cm;

	@SuppressLint("NewApi")
	public static void setText(Context context, String string) {
		if (cm == null) {
			// 得到剪贴板管理器
			cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		cm.setText(string);

	}

}
