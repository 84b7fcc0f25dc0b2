// Stand-in for the Easemob chat SDK (a chat server): connection events.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
