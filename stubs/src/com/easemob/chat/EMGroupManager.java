// Stand-in for the Easemob chat SDK (a chat server): the groups held on this device, which serve as "the server's" groups too.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(getAllGroups());
			}
		});
	}

	/** No server sends group events, so listeners are not kept. */
	public void addGroupChangeListener(GroupChangeListener listener) {
	}

	/**
	 * desc, allowInvites and maxUsers are ignored in this stub, and EMGroup reports a limit of 200
	 * whatever maxUsers says.
	 */
	public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites, int maxUsers) throws EaseMobException {
		String owner = EMChatManager.getInstance().user;
		if (owner == null) {
			throw new EaseMobException("not logged in");
		}
		EMGroup group = new EMGroup(String.valueOf(System.nanoTime()), groupName);
		group.getMembers().add(owner);
		groups.put(group.getGroupId(), group);
		addUsersToGroup(group.getGroupId(), members);
		return group;
	}

	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		for (String username : newMembers) {
			acceptApplication(username, groupId);
		}
	}

	/**
	 * Adds the user whether or not an application was made, unlike the SDK, which accepts a join
	 * request through its server.
	 */
	public synchronized void acceptApplication(String username, String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("no group " + groupId);
		}
		if (!group.getMembers().contains(username)) {
			group.getMembers().add(username);
		}
	}
}
