// Stand-in for Umeng feedback (a service): its conversation screen needs the server, so nothing opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
