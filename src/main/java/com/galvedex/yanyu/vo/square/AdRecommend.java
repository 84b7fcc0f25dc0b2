/*
 * Carries one ad card's icon, title, type and tid as Strings set through accessors. type is held
 * as text and never checked here, so any value the caller stores is kept, and any field may stay
 * null.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * An ad card in the feed.
 */
public class AdRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String tid;
	private String title;
	private String type;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
