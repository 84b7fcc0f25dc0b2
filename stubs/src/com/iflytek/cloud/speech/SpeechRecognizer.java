// Stand-in for the iFlytek speech SDK (a service): dictation can't be had here, so listening ends in an error on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private static final SpeechRecognizer instance = new SpeechRecognizer();
	private boolean listening;

	public static SpeechRecognizer createRecognizer(Context context) {
		return instance;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean isListening() {
		return listening;
	}

	public void startListening(final RecognizerListener listener) {
		listening = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listening) {
					listening = false;
					listener.onError(SpeechError.unavailable());
				}
			}
		});
	}

	/**
	 * Stopping before the posted error means no callback, where the SDK still delivers a result.
	 */
	public void stopListening() {
		listening = false;
	}

	public void cancel() {
		listening = false;
	}
}
