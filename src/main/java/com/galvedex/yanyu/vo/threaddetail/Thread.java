/*
 * Holds thread-level values as text with plain getters and setters and no checks, so every field
 * is null until set. Its simple name is Thread, so inside this package, and in any file that
 * imports it, the bare name means this class rather than java.lang.Thread, which must then be
 * written in full.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

/**
 * The thread header of the detail reply.
 */
public class Thread implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	private String isFav;
	private String like;
	/**
	 * recommendAdd is text here but an int in ForumVO, so copying between the two needs
	 * Integer.parseInt and a decision about null or non-numeric text.
	 */
	private String recommendAdd;
	private String replies;
	private String subject;
	/**
	 * summary and subject are set separately; nothing here derives the summary from a post's
	 * message.
	 */
	private String summary;
	private String tid;
	private String views;
	private String attachment;
	private String price;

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

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getRecommendAdd() {
		return recommendAdd;
	}

	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
