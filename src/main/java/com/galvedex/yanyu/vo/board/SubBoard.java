/*
 * Holds one board's display data: name, description, icon, fid, the good and todayposts values and
 * a follow flag.
 */
package com.galvedex.yanyu.vo.board;

import java.io.Serializable;

/**
 * One board.
 */
public class SubBoard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String fid;
	/**
	 * good and todayposts are strings and are not parsed here.
	 */
	private String good;
	private String icon;
	/**
	 * is_follow is the only int field; it reads 0 until set.
	 */
	private int is_follow;
	private String name;
	private String todayposts;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}
}
