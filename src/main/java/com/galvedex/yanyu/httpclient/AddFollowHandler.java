/*
 * Handles the JSON response of a follow request. A success is converted into a CDFanerVO and
 * passed to the callback, and a failure passes the exception message instead. Both paths log the
 * result.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

//关注
class AddFollowHandler extends JsonHttpResponseHandler {
	/**
	 * Unlike most handlers here, neither path hides the loading dialog; whoever started this
	 * request must hide it.
	 */
	private final HttpRequestCallBack callBack;
	/**
	 * Used only to convert the response on success.
	 */
	private final Context context;

	AddFollowHandler(String url, HttpRequestCallBack callBack, Context context) {
		super(url);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		Log.e("HttpRequest","--关注返回结果  onFailure---"+responseBody+";errorMsg:"
				+ e.getMessage());
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		try {
			// A null or empty exception message is passed through unchanged.
			callBack.onFailure(e.getMessage());
		}catch (Exception e1) {}
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		Log.e("HttpRequest","--关注返回结果---"+response.toString());
		// Placeholder whose value is replaced by the conversion result before it reaches the
		// callback.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		try {
			// The variables object is returned as created, without reading any field from the
			// variables JSON.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context,response,cdfaner,new JsonToVariables<Variables>() {
				@Override
				public Variables getVariableInstance() {
					return new Variables();
				}

				@Override
				public Variables convert(Variables obj,JSONObject variablesJson) {
					return obj;
				}
			});
			// An exception from the conversion or from the callback is swallowed, so a malformed
			// response leaves the callback without any call.
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {}
	}
}
