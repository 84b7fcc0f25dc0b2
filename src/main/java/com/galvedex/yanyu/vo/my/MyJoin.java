/*
 * Describes one joined activity as text fields plus a VIPTYPE from MyVariables, set and read only
 * through accessors. Dates and the reply and view values are Strings and are never parsed here, so
 * each field is null until it is set.
 */
package com.galvedex.yanyu.vo.my;

import java.io.Serializable;

/**
 * An activity the user joined.
 */
public class MyJoin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	private String dateline;
	/**
	 * Because this object is Serializable, the VIPTYPE held here is written with it, so that type
	 * must stay serializable too; it stays null until setMedals is called.
	 */
	private MyVariables.VIPTYPE medals;
	private String reply;
	private String subject;
	private String tid;
	private String view;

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

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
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

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
