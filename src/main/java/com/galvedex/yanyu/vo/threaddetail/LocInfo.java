/*
 * Holds a place name, two coordinates, and the pid, tid and uid the place belongs to, all as text
 * with plain getters and setters.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

/**
 * The place of a post.
 */
public class LocInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String location;
	/**
	 * mapx and mapy are strings, so drawing a marker needs Double.parseDouble on both, plus a
	 * fallback when either one is null or empty.
	 */
	private String mapx;
	private String mapy;
	private String pid;
	private String tid;
	private String uid;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMapx() {
		return mapx;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
