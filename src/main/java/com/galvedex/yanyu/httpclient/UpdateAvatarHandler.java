/*
 * Runs a two-step avatar change. The first response is converted with UserVariables.convert to
 * obtain an AvatarParam. Three image files are then uploaded on a background thread to
 * URLs.ALTER_USER_AVATAR, with that param's appid, input and agent as query values. The upload
 * reply is posted back to the main thread, where uploaded decides the outcome from the message
 * value. Every path ends in fail or the success branch, and both hide the loading dialog.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvedex.yanyu.constants.URLs;
import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.user.AvatarParam;
import com.galvedex.yanyu.vo.user.UserVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更新头像: setavatar 返回上传参数后, 把小/中/大三张头像上传到 UCenter
 */
class UpdateAvatarHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;
	/**
	 * file0, file1 and file2 are the paths of the small, middle and big avatar, in that order;
	 * here they are only wrapped in File objects.
	 */
	private final String file0;
	private final String file1;
	private final String file2;

	UpdateAvatarHandler(String URL, HttpRequestCallBack callBack, Context context, String file0, String file1, String file2) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
		this.file0 = file0;
		this.file1 = file1;
		this.file2 = file2;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());
		fail(throwable.getMessage());
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + response.toString());
		CDFanerVO<Variables> cdfaner = UserVariables.convert(context, response, new CDFanerVO<Variables>());
		final AvatarParam param = ((UserVariables) cdfaner.getVariables()).getAvatarParam();
		// Without upload parameters nothing is sent; the server's message string, or null when
		// there is no message, is reported as the failure.
		if (param == null) {
			fail(cdfaner.getMessage() == null ? null : cdfaner.getMessage().getMessagestr());
			return;
		}
		// LinkedHashMap iterates in insertion order, so the fields stay in small, middle, big
		// order.
		final Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("avatar_small", new File(file0));
		files.put("avatar_middle", new File(file1));
		files.put("avatar_big", new File(file2));
		// Created on the UI thread, so uploaded, and with it the callback and the dialog, runs on
		// the main looper after the blocking upload finishes.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String body = UploadUtil.uploadFiles(files, null, URLs.ALTER_USER_AVATAR + "&appid=" + enc(param.getAppid())
						+ "&input=" + enc(param.getInput()) + "&agent=" + enc(param.getAgent()), null);
				main.post(new Runnable() {
					@Override
					public void run() {
						uploaded(body);
					}
				});
			}
		}.start();
	}

	private void uploaded(String body) {
		Log.e("HttpRequest", "--头像上传结果--" + body);
		CDFanerVO<Variables> cdfaner = null;
		try {
			cdfaner = CDFanerVO.convert(context, new JSONObject(body), new CDFanerVO<Variables>());
		} catch (Exception e) {
		}
		// Success needs a parsed reply whose message value is exactly avatar_succeed. A body that
		// is not JSON leaves cdfaner null, and the fixed upload-failed text is reported instead.
		if (cdfaner == null || cdfaner.getMessage() == null || !"avatar_succeed".equals(cdfaner.getMessage().getMessageval())) {
			fail(cdfaner == null || cdfaner.getMessage() == null ? "头像上传失败" : cdfaner.getMessage().getMessagestr());
			return;
		}
		try {
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

	private void fail(String msg) {
		try {
			callBack.onFailure(msg);
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

	private static String enc(String s) {
		// Null becomes an empty string so the query still carries the key; for example, a null
		// agent gives "&agent=".
		return s == null ? "" : URLEncoder.encode(s);
	}
}
