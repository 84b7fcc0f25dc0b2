/*
 * Holds one post's data as plain properties: getters return them and setters replace them, with no
 * copying, checks or defaults. It nests ForumVOAttachment objects, a LocInfo and a VIPTYPE enum,
 * so serializing a Post also serializes those objects. Most values, including counts, flags and
 * times, are text that callers must parse themselves.
 */
package com.galvedex.yanyu.vo.threaddetail;

import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One floor (post) of a thread.
 */
public class Post implements Serializable {

	/**
	 * Kept at 1 so older serialized posts can still be read after fields are added; changing the
	 * type of an existing field breaks that.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Three separate image-related fields exist: attachements holds attachment objects, attachment
	 * is a single text value, and imageList holds plain strings. None is derived from another, so
	 * each must be set on its own.
	 */
	private ArrayList<ForumVOAttachment> attachements;
	private String author;
	private String authorid;
	private String dateline;
	private String dbdateline;
	/**
	 * Null unless a location was set, so map code must check it before reading coordinates from
	 * it.
	 */
	private LocInfo locInfo;
	private MyVariables.VIPTYPE medals;
	private String message;
	private String pid;
	private String tid;
	/**
	 * voice and voiceLength are independent text values. A player that reads the length must parse
	 * it and cannot assume it is present when voice is.
	 */
	private String voice;
	private String voiceLength;
	private String adminid;
	private String anonymous;
	private String attachment;
	private String email;
	/**
	 * A text flag rather than a boolean, so tests on it compare strings.
	 */
	private String first;
	private String groupid;
	private ArrayList<String> imageList;
	private String memberstatus;
	/**
	 * Kept as text even though it names a number, so ordering posts by it needs parsing; comparing
	 * the strings directly puts "10" before "9".
	 */
	private String number;
	private String status;
	private String userip;
	private String username;

	public ArrayList<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	public void setAttachements(ArrayList<ForumVOAttachment> attachements) {
		this.attachements = attachements;
	}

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

	public String getDbdateline() {
		return dbdateline;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public LocInfo getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(LocInfo locInfo) {
		this.locInfo = locInfo;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getAdminid() {
		return adminid;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public String getMemberstatus() {
		return memberstatus;
	}

	public void setMemberstatus(String memberstatus) {
		this.memberstatus = memberstatus;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserip() {
		return userip;
	}

	public void setUserip(String userip) {
		this.userip = userip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
