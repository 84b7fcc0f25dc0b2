/*
 * Wraps a successful JSON reply into a CDFanerVO<Variables> with EditPwdHandlerConverter and hands
 * it to the HttpRequestCallBack, or hands the callback the exception message on failure. Whatever
 * the outcome, the shared loading dialog is then closed through HttpRequest.hideLoadingDialog.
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
 * The constructor takes the context before the callback, the reverse of the other dialog handlers,
 * so check the argument order at call sites.
 */
class EditPwdHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;

	EditPwdHandler(final String URL,
			final Context context, final HttpRequestCallBack callBack) {
		super(URL);
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// response is dereferenced before the try, so a null body would throw before the dialog
		// close.
		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// A conversion or callback exception is swallowed, so the dialog is hidden even though no
		// callback may fire.
		try {
			// The converter is built per reply around this handler; the object it returns, not the
			// blank one above, goes to the callback.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
					cdfaner, new EditPwdHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// Callback exceptions are ignored so the loading dialog is still dismissed.
		try {
			callBack.onFailure(throwable.getMessage());
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}

}
