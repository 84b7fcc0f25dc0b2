/*
 * A small serializable holder for one reply's author, author id and message text, each stored and
 * returned by plain setters and getters with no checks. ThreeReplyResult keeps a list of these.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * One of the latest replies under a feed thread.
 */
public class ThreeReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	private String message;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
