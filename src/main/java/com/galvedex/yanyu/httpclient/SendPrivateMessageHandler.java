/*
 * Handles the JSON reply to a send-private-message request. On success it wraps the reply with
 * CDFanerVO.convertJsonToCDFanerVO and hands it to the callback. On failure it shows the error
 * text as a toast. Both paths end by hiding the shared loading dialog in HttpRequest, so the
 * dialog opened for the request is closed whichever way it ends.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Failures are reported to the user as a toast, not through callBack, so the caller never gets
 * onFailure.
 */
class SendPrivateMessageHandler extends JsonHttpResponseHandler {
	private final Context context;
	private final HttpRequestCallBack callBack;

	SendPrivateMessageHandler(String url, Context context, HttpRequestCallBack callBack) {
		super(url);
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		// The try block stops an exception while building or showing the toast from skipping
		// hideLoadingDialog below.
		try {
			// An empty or null message falls back to a fixed reply-failed text.
			if (TextUtils.isEmpty(e.getMessage())) {
				Utils.showToast(context, "回复失败");
			} else {
				Utils.showToast(context, e.getMessage());
			}
		}catch (Exception e1) {}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		// Starts as an empty instance so the conversion has a target to fill; the object the
		// conversion returns then replaces it.
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// The variables object is returned as created, without reading the variables JSON.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context,response,cdFanerVO,new JsonToVariables<Variables>() {
                @Override
                public Variables getVariableInstance() {
                    return new Variables();
                }

                @Override
                public Variables convert(Variables obj,JSONObject variablesJson) {
                    return obj;
                }
            });
			// Reached only if the conversion did not throw; an exception from the conversion or
			// from the callback is dropped, so the caller then hears nothing at all.
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
