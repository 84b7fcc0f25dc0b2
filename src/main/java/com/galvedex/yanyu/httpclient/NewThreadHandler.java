/*
 * Reports a request's result to an HttpRequestCallBack as a CDFanerVO<Variables> or as an
 * exception message, and closes the shared loading dialog either way. On a connect or socket
 * timeout it starts the request again through HttpRequest.newThread, using the stored context,
 * msg, map and callback. Conversion uses an inline JsonToVariables that leaves Variables blank.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 发帖,回帖
 */
class NewThreadHandler extends JsonHttpResponseHandler {
	/**
	 * msg and map are kept only so the same post can be resent after a timeout.
	 */
	private final HttpRequestCallBack callBack;
	private final Context context;
	private final String msg;
	private final Map map;

	NewThreadHandler(String url, HttpRequestCallBack callBack, Context context, String msg, Map map) {
		super(url);
		this.callBack = callBack;
		this.context = context;
		this.msg = msg;
		this.map = map;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// e is dereferenced before the try, so a null throwable would skip the callback, the
		// dialog close and the resend.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		try {
			// The callback is told about the failure even when a retry follows, so it may see
			// onFailure and later onSuccess for one post.
			callBack.onFailure(e.getMessage());
		}catch (Exception e1) {}
		// Hidden before the resend starts, so any dialog the resend shows is not closed by this
		// handler.
		HttpRequest.hideLoadingDialog();
		// Only connect and socket timeouts trigger a resend; each resend creates another handler
		// with the same arguments, and no retry limit appears here.
		if(e instanceof ConnectTimeoutException||e instanceof SocketTimeoutException){
			//连接超时,再次发送申请
			HttpRequest.newThread(context, msg, map, callBack);
		}

	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// A fixed verbose-level marker under its own tag, logged before the body itself is logged.
		Log.v("test","success");
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		Log.e("HttpRequest","----发帖成功之后返回的字符串----"+response.toString());
		// Replaced by convertJsonToCDFanerVO's return value, which is the object the callback
		// receives.
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// The variables object is returned as created, without reading the variables JSON.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context,response,cdFanerVO,new JsonToVariables<Variables>() {
				@Override
				public Variables getVariableInstance() {
					// A new Variables per reply, so successive posts never share one.
					return new Variables();
				}

				@Override
				public Variables convert(Variables obj,JSONObject variablesJson) {
					return obj;
				}
			});
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}

		// Runs even when conversion or the callback threw, because the catch above is empty.
		HttpRequest.hideLoadingDialog();
	}
}
