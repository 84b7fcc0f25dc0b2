/*
 * Result contract for requests: either a converted result or an error message string.
 */
package com.galvedex.yanyu.listener;

/**
 * HttpRequest 请求结果回调
 */
public interface HttpRequestCallBack<T> {
	void onSuccess(T t);

	void onFailure(String errorMsg);
}
