// Stand-in for Tencent XG push (a service): registration succeeds locally; no server, so nothing is ever pushed.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Data comes from the account, not a server-issued token.
				callback.onSuccess("local-" + account, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
	}
}
