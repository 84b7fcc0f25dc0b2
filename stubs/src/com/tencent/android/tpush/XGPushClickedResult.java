// Stand-in for Tencent XG push (a service): a tap on a pushed notification, which this stand-in never shows, so it holds none.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final long NOTIFACTION_CLICKED_TYPE = 0;

	public long getActionType() {
		return NOTIFACTION_CLICKED_TYPE;
	}

	public String getCustomContent() {
		return null;
	}
}
