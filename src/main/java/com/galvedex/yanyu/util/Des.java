/*
 * Passes the UTF-8 bytes of text and key to DESUtil.encrypt and turns the returned bytes into hex
 * text.
 */
package com.galvedex.yanyu.util;

public class Des {
	/**
	 * DES 加密, 结果转成十六进制(可直接放在 URL 里)
	 */
	public static String encrypt(String data, String key) throws Exception {
		byte[] enced = DESUtil.encrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : enced) {
			// Masking with 0xff keeps a negative byte as two hex digits: -1 becomes 255, written
			// "FF".
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
