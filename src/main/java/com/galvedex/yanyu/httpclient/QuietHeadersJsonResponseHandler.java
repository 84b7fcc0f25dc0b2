/*
 * Converts a JSON reply into a CDFanerVO<Variables> via QuietHeadersJsonResponseHandlerConverter
 * and gives it to an AbstractHttpRequestCallBack, or gives it a failure message. Failures with a
 * JSONObject, JSONArray or String body all end in the JSONObject method. There, a null or empty
 * exception message is replaced by a fixed text. Conversion errors are printed as stack traces,
 * but exceptions thrown by the callback on the failure path are not caught.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;

import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SaveLocationMarkHandler 的静默版本: 不打日志, 不关加载框
 */
class QuietHeadersJsonResponseHandler extends
JsonHttpResponseHandler {

    private final AbstractHttpRequestCallBack callBack;
    private final Context context;

    QuietHeadersJsonResponseHandler(final String URL,
                                    final Context context, final AbstractHttpRequestCallBack callBack) {
        super(URL);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // A blank holder that is replaced by the converter's return value; the returned object is
        // what onSuccess gets.
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        try {
            // A new converter is built for each reply and given this handler.
            cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response,
                    cdfaner, new QuietHeadersJsonResponseHandlerConverter(this));
            callBack.onSuccess(cdfaner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // throwable must be non-null here, since its message is read with no guard.
        if (StringUtils.isEmpty(throwable.getMessage())) {
            callBack.onFailure("操作失败！");
        } else {
            // A non-empty message is forwarded as is.
            callBack.onFailure(throwable.getMessage());
        }
    }

    /**
     * The cast to JSONObject picks that overload, because a bare null would fit several failure
     * overloads. The JSONArray body is dropped, so the JSONObject method sees null.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONArray errorResponse) {
        // Told to the callback as the JSONObject failure is.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    /**
     * As with the JSONArray variant, the response string is discarded and only the throwable's
     * message decides what the callback gets.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String responseString) {
        // Told to the callback as the JSONObject failure is.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
