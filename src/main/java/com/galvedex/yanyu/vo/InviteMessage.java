/*
 * Holds one group invitation entry: who sent it, for which group, the reason, a time and a status.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

/**
 * A group invitation or application.
 */
public class InviteMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the enum offers only BEAPPLYED.
	 */
	private InviteMesageStatus status;
	private String from;
	private String groupId;
	private String groupName;
	private String reason;
	/**
	 * Stored as a long with no unit fixed here; 0 until set.
	 */
	private long time;

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Serialized enum values are matched by name, so renaming BEAPPLYED breaks reading stored
	 * entries.
	 */
	public enum InviteMesageStatus {
		/** 对方申请加入群 (someone applied to join the group) */
		BEAPPLYED
	}
}
