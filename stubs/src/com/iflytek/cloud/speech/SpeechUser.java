// Stand-in for the iFlytek speech SDK (a service): the service can't be had here, so login reports an error.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static final SpeechUser instance = new SpeechUser();

	public static SpeechUser getUser() {
		return instance;
	}

	public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(SpeechError.unavailable());
			}
		});
		return true;
	}
}
