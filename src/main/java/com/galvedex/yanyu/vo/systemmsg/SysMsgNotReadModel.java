/*
 * Serializable pair of count values kept as strings, filled by SysMsgNotReadModelVariables from
 * the JSON keys of the same names. A count stays null when its key is missing.
 */
package com.galvedex.yanyu.vo.systemmsg;

import java.io.Serializable;

public class SysMsgNotReadModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dashangcount;
	private String activitycount;
	
	public String getDashangcount() {
		return dashangcount;
	}
	public void setDashangcount(String dashangcount) {
		this.dashangcount = dashangcount;
	}
	public String getActivitycount() {
		return activitycount;
	}
	public void setActivitycount(String activitycount) {
		this.activitycount = activitycount;
	}
	
}
