/*
 * Reports a request to an AbstractHttpRequestCallBack. A JSON body becomes a CDFanerVO<Variables>
 * through DaShangHandlerConverter, and a failure becomes a message string. The String-bodied
 * failure is routed into the JSONObject failure method with a null body, so one method holds the
 * message rule and the dialog close for both forms. Unlike success, the failure path does not
 * catch callback exceptions.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Overrides the variants with headers and uses AbstractHttpRequestCallBack, and takes the context
 * before the callback.
 */
class DaShangHandler extends
JsonHttpResponseHandler {

    private final AbstractHttpRequestCallBack callBack;
    private final Context context;

    DaShangHandler(final String URL,
                                     final Context context, final AbstractHttpRequestCallBack callBack) {
        super(URL);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
                + response.toString());
        // A blank holder that is replaced by the converter's return value; the returned object,
        // not this one, goes to the callback.
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        Log.e("HttpRequest", "--response.toString()--" + response.toString());
        // Conversion failures print a stack trace instead of being silently dropped, and the
        // dialog is still hidden afterwards.
        try {
            // A new converter is built for each reply and given this handler.
            cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
                    cdfaner, new DaShangHandlerConverter(this));
            callBack.onSuccess(cdfaner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest.hideLoadingDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // errorResponse can be null when the server sent no JSON, and string concatenation then
        // logs "null".
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";errorResponse:"
                + errorResponse);

        // An empty throwable message falls back to a fixed text, so the callback never gets an
        // empty string.
        if (StringUtils.isEmpty(throwable.getMessage())) {
            // This callback call is not wrapped in a try, so an exception it throws skips hiding
            // the dialog.
            callBack.onFailure("操作失败！");
        } else {
            // A non-empty message is passed through unchanged, for example the text of a timeout
            // exception.
            callBack.onFailure(throwable.getMessage());
        }

        HttpRequest.hideLoadingDialog();
    }

    /**
     * The JSONObject cast picks that overload, because a bare null would fit this String method
     * and the other failure overloads, and the call would not compile. The response string is
     * dropped, so the JSONObject method's super call and log both see a null body.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String responseString) {
        // Told to the callback as the JSONObject failure is.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
