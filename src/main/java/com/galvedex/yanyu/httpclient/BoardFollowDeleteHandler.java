/*
 * Logs each response with its status code. It then builds the result with
 * BoardFollowDeleteHandlerConverter, which reads nothing from the variables JSON, so the callback
 * sees only what CDFanerVO fills itself.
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
 * Response handler that forwards the parsed result or the failure message to the callback, and
 * hides the shared loading dialog on both paths.
 */
class BoardFollowDeleteHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	/**
	 * Passed only to the conversion step on success.
	 */
	private final Context context;

	BoardFollowDeleteHandler(final String URL,
			final HttpRequestCallBack callBack, final Context context) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// Exceptions thrown by the callback are swallowed here, so the loading dialog below is
		// still hidden.
		try {
			// The callback gets only the message; the status code and response body are only
			// logged.
			callBack.onFailure(throwable.getMessage());
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);

		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());
		// Placeholder replaced by the conversion's return value before the callback sees it.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// A conversion or callback exception is swallowed, so the dialog is still hidden and the
		// callback may never hear of this response.
		try {
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
					cdfaner, new BoardFollowDeleteHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
		}

		// The dialog is hidden after the callback returns, so the callback runs while the dialog
		// is still shown; the failure path behaves the same way.
		HttpRequest.hideLoadingDialog();
	}

}
