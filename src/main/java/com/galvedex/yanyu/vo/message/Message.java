/*
 * Holds one entry of a notice or private-message list as about thirty strings plus a medals value,
 * each with a plain getter and setter. No field depends on another and nothing is checked, so any
 * field left unset stays null.
 */
package com.galvedex.yanyu.vo.message;

import com.galvedex.yanyu.vo.my.MyVariables;

import java.io.Serializable;

/**
 * One notice or private-message conversation in a list.
 */
public class Message implements Serializable {

	/**
	 * Kept fixed so serialized entries stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * author, authorid and dateline are plain strings; dateline is not parsed here.
	 */
	private String author;
	private String authorid;
	private String dateline;
	/**
	 * fromId, fromIdtype and fromNum are separate strings; this class does not combine them.
	 */
	private String fromId;
	/**
	 * medals is the only field that is not a String; serializing an entry needs
	 * MyVariables.VIPTYPE to be serializable.
	 */
	private MyVariables.VIPTYPE medals;
	/**
	 * message and note are both kept; neither is derived from the other.
	 */
	private String message;
	private String msgfromid;
	private String note;
	private String pid;
	private String tid;
	/**
	 * type is stored as text and not checked against any set of values.
	 */
	private String type;
	private String fromIdtype;
	private String fromNum;
	private String id;
	/**
	 * isnew and strNew are two separate fields; setting one leaves the other as it was.
	 */
	private String isnew;
	/**
	 * lastauthor, lastauthorid, lastdateline, lastsummary and lastupdate are separate strings;
	 * nothing here keeps them in step.
	 */
	private String lastauthor;
	private String lastauthorid;
	private String lastdateline;
	private String lastsummary;
	private String lastupdate;
	/**
	 * members is a single string; any list inside it is not split here.
	 */
	private String members;
	/**
	 * msgfrom, msgfromid and msgtoid sit beside touid and tousername as independent strings.
	 */
	private String msgfrom;
	private String msgtoid;
	/**
	 * plid, pmid, pmnum and pmtype are stored as given; pmnum is a string, not a number.
	 */
	private String plid;
	private String pmid;
	private String pmnum;
	private String pmtype;
	private String strNew;
	/**
	 * style is text only and affects nothing in this class.
	 */
	private String style;
	private String subject;
	private String touid;
	private String tousername;
	/**
	 * uid is separate from authorid, touid and msgfromid; this class never copies one into
	 * another.
	 */
	private String uid;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	/**
	 * Stores the given value as it is, null included.
	 */
	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgfromid() {
		return msgfromid;
	}

	public void setMsgfromid(String msgfromid) {
		this.msgfromid = msgfromid;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getFromIdtype() {
		return fromIdtype;
	}

	public void setFromIdtype(String fromIdtype) {
		this.fromIdtype = fromIdtype;
	}

	public String getFromNum() {
		return fromNum;
	}

	public void setFromNum(String fromNum) {
		this.fromNum = fromNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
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

	public String getStrNew() {
		return strNew;
	}

	public void setStrNew(String strNew) {
		this.strNew = strNew;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
