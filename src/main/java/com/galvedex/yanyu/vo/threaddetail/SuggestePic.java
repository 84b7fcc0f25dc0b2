/*
 * Holds one suggestion's picture, title, ids, special value and url as text.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

/**
 * A suggested picture thread.
 */
public class SuggestePic implements Serializable {

	private static final long serialVersionUID = 1L;

	/** PicAdapter reads it directly. */
	public String pic;
	private String special;
	private String tid;
	private String title;
	private String fid;
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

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

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
