/*
 * Holds one board category: its fid, its name and the list of fids of its boards.
 */
package com.galvedex.yanyu.vo.board;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A board category and the fids of its boards.
 */
public class MainBoard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid;
	/**
	 * The list is stored and returned as the same object, so changes by a caller show here.
	 */
	private ArrayList<String> forums;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public ArrayList<String> getForums() {
		return forums;
	}

	public void setForums(ArrayList<String> forums) {
		this.forums = forums;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
