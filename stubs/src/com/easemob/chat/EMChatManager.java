// Stand-in for the Easemob chat SDK (a chat server): an in-process chat; login is local and a sent message lands in the recipients' conversations on this device.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	/** each user's conversations, by the other user or the group */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	volatile String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/**
	 * Any name logs in and the password is ignored, unlike the SDK, which checks both with its
	 * server.
	 */
	public void login(String username, String password, final EMCallBack callback) {
		user = username;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
				for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
					l.onConnected();
				}
			}
		});
	}

	public void logout() {
		user = null;
	}

	/**
	 * Does nothing, because conversations live only in memory here, unlike the SDK, which loads
	 * them from its local database.
	 */
	public void loadAllConversations() {
	}

	private synchronized EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> store = stores.get(owner);
		if (store == null) {
			stores.put(owner, store = new HashMap<String, EMConversation>());
		}
		EMConversation c = store.get(peer);
		if (c == null) {
			store.put(peer, c = new EMConversation());
		}
		return c;
	}

	public EMConversation getConversation(String username) {
		return conversation(user, username);
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> store = stores.get(user);
		return store == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(store);
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		Map<String, EMConversation> store = stores.get(user);
		if (store != null) {
			for (EMConversation c : store.values()) {
				n += c.unread;
			}
		}
		return n;
	}

	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMConversation> store = stores.get(user);
		if (store != null) {
			for (EMConversation c : store.values()) {
				EMMessage m = c.getMessage(msgId);
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * The message is kept only in memory and is lost with the process, unlike the SDK, which
	 * writes it to its local database.
	 */
	public void saveMessage(EMMessage message) {
		boolean byPeer = message.getChatType() == EMMessage.ChatType.Chat && message.direct == EMMessage.Direct.RECEIVE;
		getConversation(byPeer ? message.getFrom() : message.getTo()).addMessage(message);
	}

	/** The sender has already added the message to its own conversation. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		List<String> recipients = new ArrayList<String>();
		String peer = user;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			if (group == null) {
				throw new EaseMobException("no group " + message.getTo());
			}
			recipients.addAll(group.getMembers());
			recipients.remove(user);
			peer = group.getGroupId();
		} else {
			recipients.add(message.getTo());
		}
		for (String r : recipients) {
			conversation(r, peer).addMessage(message.received());
		}
	}
}
