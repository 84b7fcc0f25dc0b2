// Stand-in for the Easemob chat SDK (a chat server): the new-message alert; there is no sound or vibration to give here.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
	private static final EMNotifier instance = new EMNotifier();

	public static EMNotifier getInstance(Context context) {
		return instance;
	}

	public void notifyOnNewMsg() {
	}
}
