/*
 * Holds one thread from the combined search: its ids, author, forum name, text and time as
 * Strings, a VIPTYPE for medals, and a list of ForumVOAttachment. Getters hand back the stored
 * references, so a list obtained here and then changed also changes this object.
 */
package com.galvedex.yanyu.vo.search_result;

import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * A thread found by the combined search.
 */
public class ThreadModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter keeps the caller's own list, not a copy, so later changes made by
	 * that caller show through here.
	 */
	private List<ForumVOAttachment> attachements;
	private String author;
	private String authorid;
	private String fid;
	private String forumname;
	private String message;
	private String special;
	private String subject;
	private String tid;
	/**
	 * A plain String; this class neither formats nor parses it.
	 */
	private String time;
	/**
	 * Written along with the thread under Java serialization, so its type must stay serializable.
	 */
	private MyVariables.VIPTYPE medals;

	public List<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	public void setAttachements(List<ForumVOAttachment> attachements) {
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

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
