/*
 * Holds a user profile as text fields, plus a VIPTYPE and a self flag, and offers one check of
 * whether the identity fields are filled in. Counts such as follower, following and favcount are
 * Strings and are never parsed here. checkValid reads only realname, idcard, mobile and email,
 * testing each with StringUtils.isEmpty, so the other fields never affect its result.
 */
package com.galvedex.yanyu.vo.my;

import com.galvedex.yanyu.util.StringUtils;

import java.io.Serializable;

/**
 * 用户资料 (a user's profile).
 */
public class Userinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coincount;
	private String email;
	private String favcount;
	private String follower;
	private String following;
	private String gender;
	private String idcard;
	/**
	 * A String, not a boolean; nothing here reads it, so callers compare its text.
	 */
	private String isFollow;
	private String mobile;
	private String realname;
	private String regdate;
	private String sightml;
	private String uid;
	private String username;
	/**
	 * Written with the profile under Java serialization, so VIPTYPE must stay serializable; it is
	 * null until setVip is called.
	 */
	private MyVariables.VIPTYPE vip;
	/**
	 * A primitive boolean, so a profile built without calling setSelf reads as false.
	 */
	private boolean self;
	private String sig;

	public String getCoincount() {
		return coincount;
	}

	public void setCoincount(String coincount) {
		this.coincount = coincount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFavcount() {
		return favcount;
	}

	public void setFavcount(String favcount) {
		this.favcount = favcount;
	}

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getSightml() {
		return sightml;
	}

	public void setSightml(String sightml) {
		this.sightml = sightml;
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

	public MyVariables.VIPTYPE getVip() {
		return vip;
	}

	public void setVip(MyVariables.VIPTYPE vip) {
		this.vip = vip;
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	/**
	 * 挂号资料是否完整: real name, id card, mobile and e-mail all filled in.
	 */
	public boolean checkValid() {
		// Short-circuits from left to right: with realname filled and idcard empty it returns
		// false without looking at mobile or email. It returns true only when none of the four
		// fields counts as empty by StringUtils.isEmpty.
		return !StringUtils.isEmpty(realname) && !StringUtils.isEmpty(idcard)
				&& !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(email);
	}
}
