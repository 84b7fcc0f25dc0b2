/*
 * Holds a user id and a user name as text through plain getters and setters, with no checks or
 * defaults, so both stay null until set.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * A recommended user card in the feed.
 */
public class UserRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
