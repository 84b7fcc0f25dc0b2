/*
 * Holds one feed entry: the thread's text, counts and times as Strings, an optional cover Image,
 * and a like count as an int. It is only a carrier with getters and setters. The entry's kind is
 * kept in the type String, and nothing here checks which fields a given kind fills, so any of them
 * may be null.
 */
package com.galvedex.yanyu.vo.my;

import java.io.Serializable;

/**
 * One entry of the user's feed.
 */
public class MyOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	private String dateline;
	/**
	 * Kept beside dateline as a separate value; this class neither derives one from the other nor
	 * checks that they agree.
	 */
	private String dbdateline;
	private String forumname;
	/**
	 * May be null when the entry has no cover. Because the object is Serializable, the Image is
	 * written with it, and Image is itself Serializable.
	 */
	private Image image;
	/**
	 * Unlike the other counts this is a primitive int, so an unset value reads as 0 rather than
	 * null, and an unset count cannot be told apart from zero.
	 */
	private int like;
	private String message;
	private String replies;
	private String subject;
	private String type;
	private String fid;
	private String lastpost;
	private String mobile;
	private String recommendtime;
	private String tid;
	private String views;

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

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRecommendtime() {
		return recommendtime;
	}

	public void setRecommendtime(String recommendtime) {
		this.recommendtime = recommendtime;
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
}
