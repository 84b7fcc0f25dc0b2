/*
 * Serializable record of one reward entry: user name, sender uid, coin amount and reason, all kept
 * as strings.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

/**
 * 打赏
 */
public class DaShangModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String userName;
	private String fromuid;
	private String coinNum;
	private String reason;
	
	public DaShangModel(){}
	
	/**
	 * Arguments map by position: name to userName, id to fromuid, num to coinNum and re to reason.
	 * coinNum stays a string, so callers parse it before doing arithmetic.
	 */
	public DaShangModel(String name, String id, String num, String re){
		
		this.fromuid=id;
		this.userName=name;
		this.coinNum=num;
		this.reason=re;
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
