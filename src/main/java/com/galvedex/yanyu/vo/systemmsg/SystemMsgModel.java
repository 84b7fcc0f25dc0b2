/*
 * Stores one message record as text fields with plain getters and setters. Nothing here parses,
 * validates or defaults any value, so every field is null until set. Flags such as isread and type
 * are text, so callers compare strings rather than booleans or numbers.
 */
package com.galvedex.yanyu.vo.systemmsg;

import java.io.Serializable;

/**
 * 系统消息 (a system message).
 */
public class SystemMsgModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A time kept as text whose format comes from the data source. Sorting these strings orders
	 * them correctly only if every value uses the same fixed-width format.
	 */
	private String createtime;
	private String message;
	private String special;
	private String subject;
	private String tid;
	private String type;
	private String id;
	private String isread;
	private String oid;
	private String touid;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}
}
