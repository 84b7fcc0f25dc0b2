/*
 * Base callback that subclasses complete by writing onSuccess. The default onFailure shows the
 * error as a toast, and stays silent when there is no context or the message is null or empty.
 */
package com.galvedex.yanyu.listener;

import android.content.Context;
import android.text.TextUtils;

import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;

/**
 * 请求回调基类: 失败时默认提示错误信息
 */
public abstract class AbstractHttpRequestCallBack<T> implements HttpRequestCallBack<CDFanerVO> {
	private final Context mContext;

	public AbstractHttpRequestCallBack(Context context) {
		this.mContext = context;
	}

	@Override
	public abstract void onSuccess(CDFanerVO cdfaner);

	@Override
	public void onFailure(String errorMsg) {
		if (mContext != null && !TextUtils.isEmpty(errorMsg)) {
			Utils.showToast(mContext, errorMsg);
		}
	}
}
