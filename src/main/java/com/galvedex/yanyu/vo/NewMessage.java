/*
 * Serializable bean holding five integer message counters that Variables carries as newmewssage.
 * It only stores and returns values and does no arithmetic, so allcount is not derived from the
 * other four counters here. Fields are protected, so subclasses in this package can set them
 * directly.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

public class NewMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	protected int allcount;
	protected int atcount;
	protected int othercount;
	protected int pmcount;
	protected int postcount;
	public int getAllcount() {
		return allcount;
	}
	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}
	public int getAtcount() {
		return atcount;
	}
	public void setAtcount(int atcount) {
		this.atcount = atcount;
	}
	public int getOthercount() {
		return othercount;
	}
	public void setOthercount(int othercount) {
		this.othercount = othercount;
	}
	public int getPmcount() {
		return pmcount;
	}
	public void setPmcount(int pmcount) {
		this.pmcount = pmcount;
	}
	public int getPostcount() {
		return postcount;
	}
	public void setPostcount(int postcount) {
		this.postcount = postcount;
	}
	@Override
	public String toString() {
		// The label reads "Newmessage", not the exact class name, which matters when searching
		// logs.
		return "Newmessage [allcount=" + allcount + ", atcount=" + atcount
				+ ", othercount=" + othercount + ", pmcount=" + pmcount
				+ ", postcount=" + postcount + "]";
	}
	
	
}
