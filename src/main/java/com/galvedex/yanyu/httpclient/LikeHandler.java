/*
 * Turns a JSON reply into a CDFanerVO<Variables> with an inline JsonToVariables that leaves
 * Variables blank, then hands it to the HttpRequestCallBack. On failure the callback gets the
 * exception message. Exceptions from conversion or from the callback are caught and dropped, so a
 * reply can end with no callback call at all.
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
 * Neither path hides the loading dialog; the caller is responsible for it.
 */
class LikeHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;

	LikeHandler(String url, HttpRequestCallBack callBack, Context context) {
		super(url);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// e is dereferenced here, before the try, so a null throwable would throw before the
		// callback is reached.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		try {
			// The raw exception message is forwarded, possibly null.
			callBack.onFailure(e.getMessage());
		}catch (Exception e1) {}
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// response.toString runs outside the try, so a null body throws here, before conversion.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		Log.e("","response:"+response.toString());
		// This blank holder is replaced by the object that convertJsonToCDFanerVO returns, and
		// only that object goes to onSuccess.
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// The variables object is returned as created, without reading the variables JSON.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context,response,cdFanerVO,new JsonToVariables<Variables>() {
				@Override
				public Variables getVariableInstance() {
					// A new Variables per reply keeps results independent.
					return new Variables();
				}

				@Override
				public Variables convert(Variables obj,JSONObject variablesJson) {
					return obj;
				}
			});
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
	}

}
