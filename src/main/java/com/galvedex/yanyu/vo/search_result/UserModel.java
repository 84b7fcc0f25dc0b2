/*
 * Serializable value holder for a user: an id, a name, a VIPTYPE level and four further string
 * fields, set through constructors or setters with no validation.
 */
package com.galvedex.yanyu.vo.search_result;

import com.galvedex.yanyu.vo.my.MyVariables.VIPTYPE;

import java.io.Serializable;

/**
 * 用户信息的数据模型
 *
 */
public class UserModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String uid;
	private String username;
	private VIPTYPE medals;
	private String sightml;
	private String group;
	private String yyb;
	private String followmutual;
	
	
	/**
	 * Leaves every field null, including medals, unlike the VIP parsing in SearchResultVariables,
	 * which defaults to NOVIP.
	 */
	public UserModel(){
		
	}
	
	/**
	 * Sets only uid, username and followmutual; medals, sightml, group and yyb stay null.
	 */
	public UserModel(String uid, String username,String followmutual) {
		super();
		this.uid = uid;
		this.username = username;
		this.followmutual = followmutual;
	}


	/**
	 * Sets all seven fields directly and accepts null for any of them.
	 */
	public UserModel(String uid, String username, VIPTYPE medals,
			String sightml, String group, String yyb, String followmutual) {
		super();
		this.uid = uid;
		this.username = username;
		this.medals = medals;
		this.sightml = sightml;
		this.group = group;
		this.yyb = yyb;
		this.followmutual = followmutual;
	}

	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public VIPTYPE getMedals() {
		return medals;
	}
	
	public void setMedals(VIPTYPE medals) {
		this.medals = medals;
	}
	
	public String getSightml() {
		return sightml;
	}
	
	public void setSightml(String sightml) {
		this.sightml = sightml;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	public String getYyb() {
		return yyb;
	}
	
	public void setYyb(String yyb) {
		this.yyb = yyb;
	}
	
	public String getFollowmutual() {
		return followmutual;
	}
	
	public void setFollowmutual(String followmutual) {
		this.followmutual = followmutual;
	}
	
	
	
}
