/*
 * Holds one favourite thread as shown in a list: author, ids, date, counts, subject and title,
 * plus a medals value of type MyVariables.VIPTYPE. Every field has a plain getter and setter and
 * stays null until set.
 */
package com.galvedex.yanyu.vo.fav;

import com.galvedex.yanyu.vo.my.MyVariables;

import java.io.Serializable;

/**
 * A favourite thread.
 */
public class FavPost implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	/**
	 * The date is a string and is not parsed here.
	 */
	private String date;
	private String favid;
	/**
	 * medals is typed as MyVariables.VIPTYPE, not a string; serializing a post needs that type to
	 * be serializable.
	 */
	private MyVariables.VIPTYPE medals;
	/**
	 * The reply and view counts are strings too.
	 */
	private String reply;
	private String special;
	private String subject;
	private String tid;
	private String view;
	/**
	 * subject and title are separate fields; neither is filled from the other.
	 */
	private String title;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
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

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
