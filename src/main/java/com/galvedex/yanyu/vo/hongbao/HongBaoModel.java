/*
 * Serializable holder for two text values, a count and a string, each stored and returned
 * unchanged through its own getter and setter.
 */
package com.galvedex.yanyu.vo.hongbao;

import java.io.Serializable;

public class HongBaoModel implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private String hongbaoCount;
	private String hongbaostr;
	public String getHongbaoCount() {
		return hongbaoCount;
	}
	public void setHongbaoCount(String hongbaoCount) {
		this.hongbaoCount = hongbaoCount;
	}
	public String getHongbaostr() {
		return hongbaostr;
	}
	public void setHongbaostr(String hongbaostr) {
		this.hongbaostr = hongbaostr;
	}
	
	
}
