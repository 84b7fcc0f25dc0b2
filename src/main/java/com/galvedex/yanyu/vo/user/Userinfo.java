/*
 * Serializable user record shared by the user-list parsers, holding uid and username plus optional
 * follow data, header, status and a MyVariables.VIPTYPE medals value. Each field is set
 * independently and may stay null. PmUserVariables.convertUser fills uid and username from
 * followuid and fusername rather than setting the fields of those names.
 */
package com.galvedex.yanyu.vo.user;

import com.galvedex.yanyu.vo.my.MyVariables;

import java.io.Serializable;

public class Userinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	/**
	 * dateline is held as a string, so any time arithmetic needs parsing first.
	 */
	private String dateline;
	private String followuid;
	private String fusername;
	private String mutual;//	：如果双方互相关注，则该值为1。
	private String recentnote;//	：最近	微语 内容
	private String header;
	private String status;
	
	/**
	 * This is the only field that is not a String. Writing an instance with a non-null medals
	 * value needs VIPTYPE to be serializable too.
	 */
	private MyVariables.VIPTYPE medals;

	public Userinfo(){}
	
	/**
	 * Sets only uid, username and medals, and every other field stays null.
	 */
	public Userinfo(String uid, String username, MyVariables.VIPTYPE medals) {
		super();
		this.uid = uid;
		this.username = username;
		this.medals = medals;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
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

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFollowuid() {
		return followuid;
	}

	public void setFollowuid(String followuid) {
		this.followuid = followuid;
	}

	public String getFusername() {
		return fusername;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public String getMutual() {
		return mutual;
	}

	public void setMutual(String mutual) {
		this.mutual = mutual;
	}

	public String getRecentnote() {
		return recentnote;
	}

	public void setRecentnote(String recentnote) {
		this.recentnote = recentnote;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}



	@Override
	public String toString() {
		// header and medals are left out of this text.
		return "Userinfo [uid=" + uid + ", username=" + username + ", dateline=" + dateline + ", followuid="
				+ followuid + ", fusername=" + fusername + ", mutual=" + mutual + ", recentnote=" + recentnote
				+ ", status=" + status + ", status=" + status + "]";
	}

	
	
}
