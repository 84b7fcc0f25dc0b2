/*
 * Holds an activity category as an id and name pair.
 */
package com.galvedex.yanyu.vo.hd;

import java.io.Serializable;

/**
 * 活动分类 (activity category).
 */
public class HdTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagid;
	private String tagname;

	/**
	 * Leaves both fields null.
	 */
	public HdTag() {
	}

	/**
	 * Sets both fields at once.
	 */
	public HdTag(String tagid, String tagname) {
		this.tagid = tagid;
		this.tagname = tagname;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
