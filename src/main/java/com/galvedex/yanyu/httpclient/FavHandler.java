/*
 * Converts a JSON reply into a CDFanerVO<Variables> through FavHandlerConverter and passes it to
 * the HttpRequestCallBack, or passes the exception message when the request fails. Neither path
 * here touches the loading dialog. Exceptions from conversion or from the callback end inside the
 * handler, so the caller can receive no call at all.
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
 * Same flow as the dialog handler but never hides the loading dialog, so callers must not pair it
 * with one.
 */
class FavHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;

	FavHandler(final String URL,
			final HttpRequestCallBack callBack, final Context context) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// throwable is dereferenced before the try, so a null one throws before the callback is
		// reached.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// Callback exceptions are swallowed, so a failing listener does not break the response
		// thread.
		try {
			callBack.onFailure(throwable.getMessage());
		} catch (Exception e) {
		}

	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);

		// response is used outside the try, so a null body throws here before conversion starts.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());

		// Logs the whole body a second time at error level, apart from the debug line above.
		Log.e("HttpRequest", "response:" + response.toString());

		// A blank holder that the converter's return value replaces; only the returned object
		// reaches onSuccess.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// Conversion or callback failures are dropped silently, and the callback then gets neither
		// success nor failure.
		try {
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(
					context, response, cdfaner,
					new FavHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
		}

	}

}
