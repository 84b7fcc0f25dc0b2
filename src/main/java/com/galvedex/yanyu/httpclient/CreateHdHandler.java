package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Dialog handler that, after a connect timeout, hands msg and map to
 * HttpRequest.createHD with the same callback, once.
 */
class CreateHdHandler extends
		JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;
	private final String msg;
	private final Map map;
	/** 连接超时后已重发的次数：只重发一次 */
	private static int resends;

	CreateHdHandler(final String URL,
			final HttpRequestCallBack callBack, final Context context,
			final String msg, final Map map) {
		super(URL);
		this.callBack = callBack;
		this.context = context;
		this.msg = msg;
		this.map = map;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseString + ";errorMsg:" + throwable.getMessage());

		// Only a connect timeout, where the server never got the campaign, leads to createHD, and only
		// once; a read timeout may come after it was made. The callback hears of a failure that is not
		// resent.
		boolean resend = throwable instanceof ConnectTimeoutException && resends++ == 0;
		if (!resend) {
			resends = 0;
			try {
				callBack.onFailure(throwable.getMessage());
			} catch (Exception e) {

			}
		}
		// The dialog is hidden before createHD runs, so any dialog that call shows is not closed
		// here.
		HttpRequest.hideLoadingDialog();
		if (resend) {
			HttpRequest.createHD(context, msg, map, callBack);
		}
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		resends = 0;

		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());

		Log.e("HttpRequest", "response:" + response.toString());

		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		// Conversion or callback errors are swallowed, and the dialog is still hidden.
		try {
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(
					context, response, cdfaner,
					new CreateHdHandlerConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
		}
		HttpRequest.hideLoadingDialog();
	}
}
