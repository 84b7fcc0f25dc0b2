// Stand-in for the Easemob chat SDK (a chat server): a chat group held on this device.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId, groupName;
	private final List<String> members = new ArrayList<String>();

	public EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUsername() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}

	/**
	 * Fixed at 200 in this stub, whatever limit the group was created with, unlike the SDK, which
	 * gives the group's own limit.
	 */
	public int getMaxUsers() {
		return 200;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
