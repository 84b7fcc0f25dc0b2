/*
 * Holds one recommended activity as special, tid and title strings with plain getters and setters.
 */
package com.galvedex.yanyu.vo.hd;

import java.io.Serializable;

/**
 * A recommended activity.
 */
public class SuggesteHd implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields stay null until set.
	 */
	private String special;
	private String tid;
	private String title;

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
