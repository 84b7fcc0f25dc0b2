/*
 * Serializable base bean for the session and account fields a server response carries, such as
 * member uid and name, form hash, message counters and notice. InviteStringVariables,
 * TypeVariables and UidToNickVariables extend it, and their JSON converters cast the instance they
 * are given to the subclass. The static hasAndNotNull is the key-presence test those converters
 * rely on.
 */
package com.galvedex.yanyu.vo;

import com.galvedex.yanyu.vo.my.Userinfo;

import java.io.Serializable;

import org.json.JSONObject;

public class Variables implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String cookiepre;

	protected String saltkey;

	protected String memberUid;

	protected String memberUsername;

	protected String auth;

	protected String formhash;

	protected String ismoderator;

	protected String readaccess;

	protected NewMessage newmewssage;

	protected NewMessage2 newmewssage2;

	protected String message;

	protected String result;

	protected String appversion;

	protected String androidversion;

	protected String androidApk;
	protected Notice notice;
	protected String favid;
	protected String groupid;

	protected String hash;
	
	/**
	 * Starts as a new Userinfo, so getUserinfo is non-null until setUserinfo is passed null.
	 */
	protected Userinfo userinfo = new Userinfo();
	protected String hongbao;
	protected String today_use_num;
	protected String num;
	protected String hongbaostr;
	
	
	
	public String getHongbaostr() {
		return hongbaostr;
	}

	public void setHongbaostr(String hongbaostr) {
		this.hongbaostr = hongbaostr;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getToday_use_num() {
		return today_use_num;
	}

	public void setToday_use_num(String today_use_num) {
		this.today_use_num = today_use_num;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}

	public String getAuth() {
		return auth;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getCookiepre() {
		return cookiepre;
	}

	public void setCookiepre(String cookiepre) {
		this.cookiepre = cookiepre;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getIsmoderator() {
		return ismoderator;
	}

	public void setIsmoderator(String ismoderator) {
		this.ismoderator = ismoderator;
	}

	

	public String getMemberUid() {
		return memberUid;
	}

	public void setMemberUid(String memberUid) {
		this.memberUid = memberUid;
	}

	public String getMemberUsername() {
		return memberUsername;
	}

	public void setMemberUsername(String memberUsername) {
		this.memberUsername = memberUsername;
	}

	/**
	 * getNewMewssage and getNewmewssage return the same field, and setNewMessage and
	 * setNewmewssage write it, so either pair can be used.
	 */
	public NewMessage getNewMewssage() {

		return newmewssage;
	}

	public void setNewMessage(NewMessage newmewssage) {
		this.newmewssage = newmewssage;
	}

	public String getReadaccess() {
		return readaccess;
	}

	public void setReadaccess(String readaccess) {
		this.readaccess = readaccess;
	}

	public String getSaltkey() {
		return saltkey;
	}

	public void setSaltkey(String saltkey) {
		this.saltkey = saltkey;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// The output lists only some fields; notice, favid, userinfo, newmewssage2 and the hongbao
		// fields do not appear.
		return "Variables [appversion=" + appversion + ", androidversion="
				+ androidversion + ", androidApk=" + androidApk + ", auth="
				+ auth + ", cookiepre=" + cookiepre + ", formhash=" + formhash
				+ ", groupid=" + groupid + ", hash=" + hash + ", ismoderator="
				+ ismoderator + ", memberUid=" + memberUid
				+ ", memberUsername=" + memberUsername + ", newmewssage="
				+ newmewssage + ", readaccess=" + readaccess + ", saltkey="
				+ saltkey + ", message=" + message + ", result=" + result + "]";
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public NewMessage getNewmewssage() {
		return newmewssage;
	}

	public void setNewmewssage(NewMessage newmewssage) {
		this.newmewssage = newmewssage;
	}

	public NewMessage2 getNewmewssage2() {
		return newmewssage2;
	}

	public void setNewmewssage2(NewMessage2 newmewssage2) {
		this.newmewssage2 = newmewssage2;
	}

	public String getAndroidversion() {
		return androidversion;
	}

	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	public String getAndroidApk() {
		return androidApk;
	}

	public void setAndroidApk(String androidApk) {
		this.androidApk = androidApk;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	/**
	 * Returns true only when the key exists, is not JSON null, and its value is not equal to "".
	 * For example, {"a":""} gives false, while {"a":0} and {"a":" "} give true.
	 */
	public static boolean hasAndNotNull(JSONObject json, String key) {
		boolean hasResult = false;

		if (json.has(key) && !json.isNull(key)) {
			try {
				// equals("") is true only for an empty String, so non-string values such as
				// numbers or objects always count as present.
				if (json.get(key).equals(""))
					return hasResult;
			} catch (Exception e) {
				// If reading the value throws, the trace is printed and the method still returns
				// true, because the key passed the has/isNull check.
				e.printStackTrace();
			}
			hasResult = true;
		}

		return hasResult;

	}
}
