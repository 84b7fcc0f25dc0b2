// Stand-in for the Easemob chat SDK (a chat server): the SDK switch; the local store needs no setup.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * Does nothing in this stub, unlike the SDK, which sets itself up here.
	 */
	public void init(Context context) {
	}

	public void setAutoLogin(boolean autoLogin) {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setAppInited() {
	}
}
