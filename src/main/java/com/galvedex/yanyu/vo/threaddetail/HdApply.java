/*
 * Holds one application as text fields with plain getters and setters and no validation, so every
 * value, including mobile, qq and gender, passes through exactly as set.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

/**
 * One applicant of an activity.
 */
public class HdApply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applyid;
	private String gender;
	private String message;
	/**
	 * Contact details and a real name are kept in memory and, because the class is Serializable,
	 * also go into any serialized copy. Code that persists or logs instances carries these values
	 * with it.
	 */
	private String mobile;
	private String uid;
	private String username;
	/**
	 * dateline is text like the other fields, so compare or sort it only after parsing.
	 */
	private String dateline;
	private String qq;
	private String realname;

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
