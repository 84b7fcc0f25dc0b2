/*
 * Builds a multipart/form-data POST by hand: text fields first, then each file with its own part
 * header, then the closing boundary. The body length is summed before connecting so the request
 * can stream with a fixed length, and the bytes written must match that sum exactly. Progress
 * percentages go to the optional Handler, and any failure or non-200 reply yields null.
 */
package com.galvedex.yanyu.util;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * multipart/form-data 上传(阻塞, 不要在 UI 线程调用)
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	// 上传进度, arg1 为百分比
	private static final int MSG_UPDATE_PROGRESS = 2000;

	/**
	 * 上传一个文件(字段 Filedata)和表单字段, 返回服务器的文本; 失败时返回 null
	 */
	public static String uploadFile2(File file, Map<String, String> params, String url, Handler handler) {
		// Sends one file under the field name Filedata.
		return uploadFiles(Collections.singletonMap("Filedata", file), params, url, handler);
	}

	/**
	 * 按 files 的顺序上传多个文件(字段名 -> 文件)
	 */
	public static String uploadFiles(Map<String, File> files, Map<String, String> params, String url, Handler handler) {
		// The current time in ms makes the boundary text; it must not occur anywhere inside the
		// body.
		String boundary = "----yanyu" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
				}
			}
			// Text fields are encoded once so their exact byte count is known.
			byte[] text = sb.toString().getBytes("UTF-8");
			byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
			long total = text.length + end.length;
			for (Map.Entry<String, File> e : files.entrySet()) {
				// Each file part counts its header, the file's length in bytes, and 2 for the CRLF
				// written after its content.
				total += head(boundary, e).length + e.getValue().length() + 2;
			}

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length streaming sends the body without buffering it all; writing more or
			// fewer bytes than total makes the request fail.
			conn.setFixedLengthStreamingMode((int) total);
			OutputStream out = conn.getOutputStream();
			out.write(text);
			long sent = text.length;
			// Starts at -1 so the first computed value, even 0, is reported.
			int percent = -1;
			byte[] buf = new byte[8192];
			// The files are walked in the same order as when summing, so the headers written match
			// the ones counted.
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(head(boundary, e));
				InputStream in = new FileInputStream(e.getValue());
				try {
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						sent += n;
						// A message goes out only when the integer percent changes: with total
						// 200000, sent 1000 gives 0 and sent 3000 gives 1.
						if (handler != null && percent != (int) (sent * 100 / total)) {
							percent = (int) (sent * 100 / total);
							// what is MSG_UPDATE_PROGRESS, arg1 the percent and arg2 is 0.
							handler.sendMessage(handler.obtainMessage(MSG_UPDATE_PROGRESS, percent, 0));
						}
					}
				} finally {
					in.close();
				}
				// Ends this part's content before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(end);
			out.close();

			// Any status other than 200 is logged and gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload " + url + " : " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The read buffer is reused to collect the reply.
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			// Any exception, such as a missing file or a timeout, is logged and gives null.
			Log.e(TAG, "upload " + url, e);
			return null;
		} finally {
			// The connection is disconnected on success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Part header for one file field; its byte length feeds the total, so both calls must produce
	 * identical text.
	 */
	private static byte[] head(String boundary, Map.Entry<String, File> e) throws Exception {
		return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
				+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
	}
}
