// Stand-in for the Easemob chat SDK (a chat server): where a tapped notification leads.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
