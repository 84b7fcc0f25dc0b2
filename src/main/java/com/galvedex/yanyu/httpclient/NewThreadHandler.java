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
 * 发帖,回帖
 */
class NewThreadHandler extends JsonHttpResponseHandler {
	/**
	 * msg and map are kept only so the same post can be resent after a connect timeout.
	 */
	private final HttpRequestCallBack callBack;
	private final Context context;
	private final String msg;
	private final Map map;
	/** 连接超时后已重发的次数：只重发一次 */
	private static int resends;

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
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		// Only a connect timeout, where the server never got the post, is resent, and only once; a read
		// timeout may come after the post was made. The callback hears of a failure that is not resent.
		boolean resend = e instanceof ConnectTimeoutException && resends++ == 0;
		if (!resend) {
			resends = 0;
			try {
				callBack.onFailure(e.getMessage());
			}catch (Exception e1) {}
		}
		HttpRequest.hideLoadingDialog();
		if(resend){
			//连接超时,再次发送申请
			HttpRequest.newThread(context, msg, map, callBack);
		}

	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		resends = 0;
		Log.v("test","success");
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		Log.e("HttpRequest","----发帖成功之后返回的字符串----"+response.toString());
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
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}

		HttpRequest.hideLoadingDialog();
	}
}
