/*
 * Reports a request to its HttpRequestCallBack. A JSON body becomes a CDFanerVO<Variables> built
 * with ManageMemberHandlerConverter, and a failure becomes the exception message. Each path then
 * closes the shared loading dialog through HttpRequest.hideLoadingDialog.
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
 * Has the same behaviour as BoardFollowDeleteHandler: it calls the callback and then always hides
 * the loading dialog.
 */
class ManageMemberHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;

	ManageMemberHandler(final String URL,
			final HttpRequestCallBack callBack, final Context context) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// throwable is read before the try, so it must be non-null for the callback and the dialog
		// close to run.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// Callback exceptions are swallowed so the dialog is still hidden.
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
		// A blank holder that is replaced by the converter's return value before it reaches the
		// callback.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// On an exception no callback method runs, but the dialog is still dismissed below.
		try {
			// A new converter is built for each reply around this handler.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
					cdfaner, new ManageMemberHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {

		}

		HttpRequest.hideLoadingDialog();
	}

}
