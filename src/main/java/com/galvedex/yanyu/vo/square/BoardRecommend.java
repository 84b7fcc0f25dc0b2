/*
 * Carries a recommended board's fid, icon and name as Strings with plain accessors; nothing is
 * checked or converted, so each field holds whatever was last set, or null.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * A recommended board card in the feed.
 */
public class BoardRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid;
	private String icon;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
