/*
 * Runs a lookup in two stages. SearchVariables.convert reads searchid, orderby, ascdesc and kw
 * from the first reply, and a GET built from those values is then sent through HttpAPI's
 * AsyncHttpClient with an anonymous handler. Only that inner handler gives a result to the
 * HttpRequestCallBack, after parsing its reply with SearchResultVariables.convert. A failure of
 * either request gives the callback a fallback text when the exception message is empty. The
 * loading dialog closes when the first request fails or when the second one ends.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.search_result.SearchResultVariables;
import com.galvedex.yanyu.vo.search_result.SearchVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Two-step search: the first response only yields search parameters, and a second request made
 * from them fetches the results that reach the callback.
 */
class SearchResultHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;

	SearchResultHandler(String url, HttpRequestCallBack callBack, Context context) {
		super(url);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// e is dereferenced here, before the try, so a null throwable skips both the callback and
		// the dialog close.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
				+ e.getMessage());
		try {
			// An exception with no message falls back to a fixed failure text, so the callback
			// never gets an empty or null message.
			if(StringUtils.isEmpty(e.getMessage())){
				callBack.onFailure("数据加载失败！");
			}else{
				callBack.onFailure(e.getMessage());
			}
		}catch (Exception e1) {}
		HttpRequest.hideLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// response.toString runs before any try, so a null body throws before the second request
		// is sent.
		Log.d("HttpRequest","statusCode:"
				+ statusCode +";response:"+ response.toString());
		// The same body is also written to standard output, in addition to the Log.d line above.
		System.out.println("--SearchVariables  response.toString()---"+response.toString());
		// This holder only carries the search parameters out of SearchVariables.convert and is
		// never given to the callback. If that conversion or the cast throws, the method stops
		// before the second request, so no callback runs and the dialog stays up. For example,
		// searchid 7 with a null keyword yields a query ending in
		// searchid=7&orderby=…&ascdesc=…&kw= with kw left empty.
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();

		// The cast assumes convert returns a holder whose variables are a SearchVariables; any
		// other type throws ClassCastException here, outside any try block.
		SearchVariables searchVariables = (SearchVariables)SearchVariables.convert(context,response,cdfaner).getVariables();

		// 用返回的搜索参数请求搜索结果
		Log.e("yanyu:SEARCH_RESULT", "http://forum.example/api/mobile/?version=3&module=searchresult&searchid="+searchVariables.getSearchid()+"&orderby="+searchVariables.getOrderby()+"&ascdesc="+searchVariables.getAscdesc()+"&kw="+ URLEncoder.encode(searchVariables.getKw()==null?"":searchVariables.getKw()));
		// A null keyword is sent as an empty kw parameter. The one-argument URLEncoder.encode uses
		// the platform default charset.
		HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=searchresult&searchid="+searchVariables.getSearchid()+"&orderby="+searchVariables.getOrderby()+"&ascdesc="+searchVariables.getAscdesc()+"&kw="+URLEncoder.encode(searchVariables.getKw()==null?"":searchVariables.getKw()), new JsonHttpResponseHandler() {

			// Failure of the second request; it uses the same fallback-text rule as the outer
			// handler.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				// e is read before the try, so a null throwable here would skip the callback and
				// the dialog close.
				Log.d("HttpRequest","statusCode:"
						+ statusCode +";responseBody:"+ responseBody+";errorMsg:"
						+ e.getMessage());
				try {
					if(StringUtils.isEmpty(e.getMessage())){
						callBack.onFailure("数据加载失败！");
					}else{
						callBack.onFailure(e.getMessage());
					}
				}catch (Exception e1) {}
				// Only the second request's handlers hide the loading dialog; the first success
				// leaves it up until this request finishes.
				HttpRequest.hideLoadingDialog();
			}

			// Success of the second request is the only path that delivers a result to the
			// callback.
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				super.onSuccess(statusCode, json);
				// json is dereferenced outside the try, so a null body would leave the dialog up.
				Log.d("HttpRequest","statusCode:"
						+ statusCode +";response:"+ json.toString());
				System.out.println("-- json.toString()---"+json.toString());
				// A new holder, separate from the outer one; the callback receives the object that
				// SearchResultVariables.convert returns.
				CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
				try {
					cdfaner = SearchResultVariables.convert(context, json, cdfaner);
					callBack.onSuccess(cdfaner);
				} catch (Exception e) {}
				// Runs even when conversion or the callback threw, because the catch is empty.
				HttpRequest.hideLoadingDialog();
			}
		});

	}
}
