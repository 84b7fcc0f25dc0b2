/*
 * Walks a string one UTF-16 char at a time and keeps every char except the emoji-like ones, in the
 * same order.
 */
package com.galvedex.yanyu.util;

import android.text.TextUtils;

public class EmojiFilter {
	/**
	 * 去掉 emoji 表情(辅助平面字符及常用符号区)
	 */
	public static String filterEmoji(String source) {
		// Null and "" come back unchanged.
		if (TextUtils.isEmpty(source)) {
			return source;
		}
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Every surrogate is dropped, so each character outside the Basic Multilingual Plane
			// disappears whole; the range 0x2600–0x27BF and three single code units are dropped
			// too.
			if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF) && c != 0xFE0F && c != 0x200D && c != 0x20E3) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
