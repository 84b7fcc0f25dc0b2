/*
 * Reports to an AbstractHttpRequestCallBack. A JSON body is converted into a CDFanerVO<Variables>
 * with SaveLocationMarkHandlerConverter on success, and a message string is sent on failure. The
 * String-bodied failure is routed into the JSONObject failure method with a null body, so one
 * place decides the message. No path closes a dialog, and exceptions thrown by the callback on the
 * failure path are not caught.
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
 * The same as DaShangHandler except that it never hides the loading dialog.
 */
class SaveLocationMarkHandler extends
JsonHttpResponseHandler {

    private final AbstractHttpRequestCallBack callBack;
    private final Context context;

    SaveLocationMarkHandler(final String URL,
                               final Context context, final AbstractHttpRequestCallBack callBack) {
        super(URL);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // response is dereferenced outside the try, so a null body throws before conversion.
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
                + response.toString());
        // A blank holder that the converter's return value replaces before the callback sees it.
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        Log.e("HttpRequest", "--response.toString()--" + response.toString());
        // Exceptions are printed, and the callback then gets no call for this response.
        try {
            // A new converter is created per reply around this handler.
            cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
                    cdfaner, new SaveLocationMarkHandlerConverter(this));
            callBack.onSuccess(cdfaner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // errorResponse is null whenever the call came from the String overload, and string
        // concatenation then logs it as "null".
        Log.d("HttpRequest", "statusCode:" + statusCode + ";errorResponse:"
                + errorResponse);

        // A null or empty message is replaced by a fixed text before it reaches the callback.
        if (StringUtils.isEmpty(throwable.getMessage())) {
            callBack.onFailure("操作失败！");
        } else {
            // A non-empty message, such as a timeout's text, is passed through unchanged.
            callBack.onFailure(throwable.getMessage());
        }
    }

    /**
     * The JSONObject cast is needed because a bare null would match several failure overloads and
     * would not compile. The response string is discarded.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String responseString) {
        // Told to the callback as the JSONObject failure is.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
