/*
 * Turns a JSON reply into a CDFanerVO<Variables> for an HttpRequestCallBack, using an inline
 * JsonToVariables that leaves Variables blank. On failure the callback gets the exception message.
 * Exceptions from conversion and from the callback are caught and dropped before the dialog is
 * closed, so the close runs even when the callback never hears anything.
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

/**
 * Generic handler: failure passes the raw exception message, and both paths hide the loading
 * dialog.
 */
class DelFollowHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;

	DelFollowHandler(String url, HttpRequestCallBack callBack, Context context) {
		super(url);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// e is dereferenced here, before the try, so a null throwable would throw before the
		// callback and the dialog close.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		try {
			// The message may be null; there is no fallback text here.
			callBack.onFailure(e.getMessage());
		}catch (Exception e1) {}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// response.toString runs outside the try, so a null body would throw before the dialog is
		// hidden.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		// This blank holder is replaced by convertJsonToCDFanerVO's return value before it reaches
		// onSuccess.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		try {
			// The variables object is returned as created; only the fields that
			// convertJsonToCDFanerVO fills are used.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context,response,cdfaner,new JsonToVariables<Variables>() {
				@Override
				public Variables getVariableInstance() {
					// A new object per reply, so Variables is never shared between responses.
					return new Variables();
				}

				@Override
				public Variables convert(Variables obj,JSONObject variablesJson) {
					return obj;
				}
			});
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
