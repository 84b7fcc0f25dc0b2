// Stand-in for Tencent XG push (a service): a pushed message, which this stand-in never receives, so it holds none.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	public String getTitle() {
		return null;
	}

	public String getContent() {
		return null;
	}

	public String getCustomContent() {
		return null;
	}
}
