/*
 * Holds unread counts as ints with getters and setters; each counter reads 0 until it is set.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

/**
 * Unread counters (Variables.notice).
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The names mix styles and are kept verbatim in the accessors, for example getNew_follow next
	 * to getNewReply.
	 */
	private int newReply;
	private int new_follow;
	private int new_like;
	private int newmypost;
	private int newpm;
	private int newprompt;
	private int newpush;

	public int getNewReply() {
		return newReply;
	}

	public void setNewReply(int newReply) {
		this.newReply = newReply;
	}

	public int getNew_follow() {
		return new_follow;
	}

	public void setNew_follow(int new_follow) {
		this.new_follow = new_follow;
	}

	public int getNew_like() {
		return new_like;
	}

	public void setNew_like(int new_like) {
		this.new_like = new_like;
	}

	public int getNewmypost() {
		return newmypost;
	}

	public void setNewmypost(int newmypost) {
		this.newmypost = newmypost;
	}

	public int getNewpm() {
		return newpm;
	}

	public void setNewpm(int newpm) {
		this.newpm = newpm;
	}

	public int getNewprompt() {
		return newprompt;
	}

	public void setNewprompt(int newprompt) {
		this.newprompt = newprompt;
	}

	public int getNewpush() {
		return newpush;
	}

	public void setNewpush(int newpush) {
		this.newpush = newpush;
	}
}
