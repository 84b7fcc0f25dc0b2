/*
 * Loads a board's post list and keeps an offline copy of it. A successful response is saved under
 * tempUrl, converted by SquareVariables.convert2SquareInfo and handed to the callback. A failed
 * request asks HttpRequest.sendCacheContent to replay the saved copy through the same conversion.
 * Only when that cache lookup also fails does the caller get onFailure. Every path finishes with
 * HttpRequest.hideLoadingDialog.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 板块的帖子列表
 */
class SquareListHandler extends JsonHttpResponseHandler {
	/**
	 * Key for the cached copy of this list: it is written on success and read back when the
	 * network request fails.
	 */
	private final String tempUrl;
	private final Context context;
	private final HttpRequestCallBack callBack;

	SquareListHandler(String url, String tempUrl, Context context, HttpRequestCallBack callBack) {
		super(url);
		this.tempUrl = tempUrl;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		Log.d("HttpRequest", "statusCode:" + statusCode
				+ ";responseBody:" + responseBody + ";errorMsg:"
				+ e.getMessage());
		// 请求失败时改用缓存内容
		HttpRequest.sendCacheContent(tempUrl,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String msg) {
				super.onFailure(error, msg);
				try {
					// Here the message comes from the cache lookup, not from the original network
					// error.
					callBack.onFailure(msg);
				}catch (Exception e1) {}
				HttpRequest.hideLoadingDialog();
			}

			// A cached copy takes the same conversion path as a live response, so the caller
			// cannot tell whether the list came from the network or from the cache.
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
				try {
					squareInfo = SquareVariables.convert2SquareInfo(context, response, squareInfo);
					callBack.onSuccess(squareInfo);
				} catch (Exception e) {}
				HttpRequest.hideLoadingDialog();
			}
		});
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:" + statusCode
				+ ";response:" + response.toString());
		// The response is cached before it is parsed, so a body that fails to convert is still
		// saved and replayed on a later failure.
		Utils.saveCache(tempUrl,response);
		CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
		Log.e("", "--帖子列表--response"+ response);
		// If the conversion throws, callBack.onSuccess is skipped and the caller gets neither
		// callback for this request; the dialog is still hidden.
		try {
			squareInfo = SquareVariables.convert2SquareInfo(context, response, squareInfo);
			callBack.onSuccess(squareInfo);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}

}
