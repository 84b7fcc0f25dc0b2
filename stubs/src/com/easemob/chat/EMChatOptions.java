// Stand-in for the Easemob chat SDK (a chat server): notification settings; nothing notifies here, so they are accepted and ignored.
package com.easemob.chat;

public class EMChatOptions {
	public void setNotifyText(OnMessageNotifyListener listener) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
	}

	public void setNoticeBySound(boolean sound) {
	}

	public void setNoticedByVibrate(boolean vibrate) {
	}
}
