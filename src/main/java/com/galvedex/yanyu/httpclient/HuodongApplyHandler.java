/*
 * Turns a JSON reply into a CDFanerVO<Variables> through HuodongApplyHandlerConverter for an
 * HttpRequestCallBack, or sends the callback the exception message on failure. Both paths finish
 * with HttpRequest.hideLoadingDialog. Exceptions from conversion or the callback are caught before
 * that call, so the dialog closes in every case that reaches the try.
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
 * Dialog handler that also logs the whole response at error level before it is converted.
 */
class HuodongApplyHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;

	HuodongApplyHandler(final String URL,
			final HttpRequestCallBack callBack, final Context context) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// throwable is read before the try, so a null one would skip both the callback and the
		// dialog close.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// A throwing callback must not stop the dialog from being hidden.
		try {
			callBack.onFailure(throwable.getMessage());
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);

		// response is dereferenced outside the try, so a null body throws before the dialog is
		// hidden.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());

		Log.e("", "---活动报名结果---" + response.toString());

		// Replaced by the converter's returned object, which is what the callback receives.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// Errors in conversion or in the callback are dropped, and only the dialog is still
		// closed.
		try {
			// A new converter is made for each reply and given this handler.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
					cdfaner, new HuodongApplyHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {

		}

		HttpRequest.hideLoadingDialog();
	}

}
