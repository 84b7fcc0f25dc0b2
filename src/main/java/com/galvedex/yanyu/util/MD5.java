/*
 * Returns the 32-digit lowercase hex MD5 of a string's UTF-8 bytes, using commons-codec.
 */
package com.galvedex.yanyu.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {
	/**
	 * 32 位小写 MD5 (UTF-8)
	 */
	public static String getMD5String(String s) {
		return DigestUtils.md5Hex(s);
	}
}
