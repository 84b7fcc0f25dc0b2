// Stand-in for the iFlytek speech SDK (a service): login events.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] buffer);

	void onCompleted(SpeechError error);
}
