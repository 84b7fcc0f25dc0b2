/*
 * Serializable bean holding three integer counters, kept in Variables as newmewssage2 alongside
 * NewMessage. It only stores values and computes nothing from them.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

public class NewMessage2 implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int allcount;
	protected int notice;
	protected int pmcount;

	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	public int getPmcount() {
		return pmcount;
	}

	public void setPmcount(int pmcount) {
		this.pmcount = pmcount;
	}

	@Override
	public String toString() {
		return "NewMessage2 [allcount=" + allcount + ", notice=" + notice
				+ ", pmcount=" + pmcount + "]";
	}

}
