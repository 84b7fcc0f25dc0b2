/*
 * Holds one private message together with the summary of the conversation it belongs to, as plain
 * text fields that are filled and read only through setters and getters. Every value is a String,
 * including ids, counts and times, so nothing here parses, checks or converts them. Callers that
 * need numbers or dates must parse them and must handle null, since a field that was never set
 * stays null. The class has no behaviour of its own and only carries data that Java serialization
 * can write and read.
 */
package com.galvedex.yanyu.vo.message;

import java.io.Serializable;

/**
 * One private message of a conversation.
 */
public class PrivateMessage implements Serializable {

	/**
	 * Fixed at 1 so that adding or removing fields keeps the serialized form readable under
	 * default Java serialization; fields missing from the stream then come back as null.
	 */
	private static final long serialVersionUID = 1L;

	private String dateline;
	private String message;
	private String msgfrom;
	private String msgfromid;
	private String touid;
	private String tousername;
	private String authorid;
	/**
	 * Kept as text rather than as a boolean; nothing here interprets it, so readers compare the
	 * string themselves.
	 */
	private String isnew;
	private String lastauthor;
	private String lastauthorid;
	private String lastdateline;
	private String lastsummary;
	private String lastupdate;
	/**
	 * One string for all members; this class never splits it into a list.
	 */
	private String members;
	private String msgtoid;
	/**
	 * plid, pmid and pmnum are separate text values, and no rule here ties one to another.
	 */
	private String plid;
	private String pmid;
	private String pmnum;
	private String pmtype;
	private String subject;

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getMsgfromid() {
		return msgfromid;
	}

	public void setMsgfromid(String msgfromid) {
		this.msgfromid = msgfromid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getLastauthor() {
		return lastauthor;
	}

	public void setLastauthor(String lastauthor) {
		this.lastauthor = lastauthor;
	}

	public String getLastauthorid() {
		return lastauthorid;
	}

	public void setLastauthorid(String lastauthorid) {
		this.lastauthorid = lastauthorid;
	}

	public String getLastdateline() {
		return lastdateline;
	}

	public void setLastdateline(String lastdateline) {
		this.lastdateline = lastdateline;
	}

	public String getLastsummary() {
		return lastsummary;
	}

	public void setLastsummary(String lastsummary) {
		this.lastsummary = lastsummary;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getMsgtoid() {
		return msgtoid;
	}

	public void setMsgtoid(String msgtoid) {
		this.msgtoid = msgtoid;
	}

	public String getPlid() {
		return plid;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public String getPmnum() {
		return pmnum;
	}

	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}

	public String getPmtype() {
		return pmtype;
	}

	public void setPmtype(String pmtype) {
		this.pmtype = pmtype;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
