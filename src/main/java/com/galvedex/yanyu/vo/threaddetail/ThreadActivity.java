/*
 * Serializable holder for one thread activity's details: cover, type strings, timing, place, cost,
 * applicant counts and three applicant lists of HdApply. It has no logic beyond getters, setters
 * and toString, and every value is stored and returned as given. Parsing, validation and any
 * relation between fields, such as begin against beginTime, are left to the code that fills it.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;
import java.util.List;

public class ThreadActivity implements Serializable {

	/**
	 * Kept at 1L, so Java serialization still reads instances written before fields were added or
	 * removed, with new fields coming back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Same element type as applylist and applyverifylist, so the three lists can share HdApply
	 * handling.
	 */
	private  List<HdApply> delete;
	private  List<HdApply> applylist;			//申请人列表
	
	private  List<HdApply> applyverifylist;		//申请人审核列表
	private String coverurl;
	private String aXingshi;
	private String aXingzhi;
	/**
	 * aboutmembers, isbegin and activityclose are ints while the other counters are longs. Keep
	 * that split when mapping values, since narrowing a long to an int can overflow.
	 */
	private int aboutmembers;
	/**
	 * Ids and counters from here on are primitives, so an unset value reads as 0, not null, and
	 * cannot be told apart from a real zero.
	 */
	private long aid;
	private long allapplynum;
	private long applied;
	private long applynumber;
	private String attachurl;
	/**
	 * begin is text and beginTime is a long. Nothing here keeps the two in step, so calling the
	 * setter for one leaves the other unchanged.
	 */
	private String begin;
	private long beginTime;
	private String strClass;
	private String cost;
	private String credit;
	private String expiration;
	private String gender;
	/**
	 * Held as an int rather than a boolean, so any value is stored as is, and callers compare
	 * against the exact numbers they expect.
	 */
	private int isbegin;
	private long maxMember;
	private long number;
	private String place;
	private String reportExpiration;
	/**
	 * Time range bounds are stored as raw strings, and no ordering between starttimefrom and
	 * starttimeto is checked.
	 */
	private String starttimefrom;
	private String starttimeto;
	private String thumb;
	private long tid;
	private String tuijian;
	private long uid;
	private long width;
	private int activityclose;
	
	public String getCoverurl() {
		return coverurl;
	}
	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}
	/**
	 * Getters hand back the stored list reference itself, so changes a caller makes to it show up
	 * in this object.
	 */
	public List<HdApply> getDelete() {
		return delete;
	}
	public void setDelete(List<HdApply> delete) {
		this.delete = delete;
	}
	
	public List<HdApply> getApplylist() {
		return applylist;
	}
	public void setApplylist(List<HdApply> applylist) {
		this.applylist = applylist;
	}
	public List<HdApply> getApplyverifylist() {
		return applyverifylist;
	}
	public void setApplyverifylist(List<HdApply> applyverifylist) {
		this.applyverifylist = applyverifylist;
	}
	/**
	 * Accessor names keep the field's lowercase leading letter, giving getaXingshi rather than
	 * getAXingshi.
	 */
	public String getaXingshi() {
		return aXingshi;
	}
	public void setaXingshi(String aXingshi) {
		this.aXingshi = aXingshi;
	}
	public String getaXingzhi() {
		return aXingzhi;
	}
	public void setaXingzhi(String aXingzhi) {
		this.aXingzhi = aXingzhi;
	}
	public int getAboutmembers() {
		return aboutmembers;
	}
	public void setAboutmembers(int aboutmembers) {
		this.aboutmembers = aboutmembers;
	}
	public long getAid() {
		return aid;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public long getAllapplynum() {
		return allapplynum;
	}
	public void setAllapplynum(long allapplynum) {
		this.allapplynum = allapplynum;
	}
	public long getApplied() {
		return applied;
	}
	public void setApplied(long applied) {
		this.applied = applied;
	}
	public long getApplynumber() {
		return applynumber;
	}
	public void setApplynumber(long applynumber) {
		this.applynumber = applynumber;
	}
	public String getAttachurl() {
		return attachurl;
	}
	public void setAttachurl(String attachurl) {
		this.attachurl = attachurl;
	}
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public String getStrClass() {
		return strClass;
	}
	public void setStrClass(String strClass) {
		this.strClass = strClass;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getExpiration() {
		return expiration;
	}
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getIsbegin() {
		return isbegin;
	}
	public void setIsbegin(int isbegin) {
		this.isbegin = isbegin;
	}
	public long getMaxMember() {
		return maxMember;
	}
	public void setMaxMember(long maxMember) {
		this.maxMember = maxMember;
	}
	public long getNumber() {
		return number;
	}
	public void setNumber(long number) {
		this.number = number;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getReportExpiration() {
		return reportExpiration;
	}
	public void setReportExpiration(String reportExpiration) {
		this.reportExpiration = reportExpiration;
	}
	public String getStarttimefrom() {
		return starttimefrom;
	}
	public void setStarttimefrom(String starttimefrom) {
		this.starttimefrom = starttimefrom;
	}
	public String getStarttimeto() {
		return starttimeto;
	}
	public void setStarttimeto(String starttimeto) {
		this.starttimeto = starttimeto;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String getTuijian() {
		return tuijian;
	}
	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getWidth() {
		return width;
	}
	public void setWidth(long width) {
		this.width = width;
	}
	@Override
	public String toString() {
		// Prints the scalar fields only: coverurl and the three HdApply lists are not included, so
		// a list's contents never show up in this output.
		return "ThreadActivity [aXingshi=" + aXingshi + ", aXingzhi="
				+ aXingzhi + ", aboutmembers=" + aboutmembers + ", aid=" + aid
				+ ", allapplynum=" + allapplynum + ", applied=" + applied
				+ ", applynumber=" + applynumber + ", attachurl=" + attachurl
				+ ", begin=" + begin + ", beginTime=" + beginTime
				+ ", strClass=" + strClass + ", cost=" + cost + ", credit="
				+ credit + ", expiration=" + expiration + ", gender=" + gender
				+ ", isbegin=" + isbegin + ", maxMember=" + maxMember
				+ ", number=" + number + ", place=" + place
				+ ", reportExpiration=" + reportExpiration
				+ ", starttimefrom=" + starttimefrom + ", starttimeto="
				+ starttimeto + ", thumb=" + thumb + ", tid=" + tid
				+ ", tuijian=" + tuijian + ", uid=" + uid + ", width=" + width
				+ ", activityclose=" + activityclose 
				+ "]";
	}
	public int getActivityclose() {
		return activityclose;
	}
	public void setActivityclose(int activityclose) {
		this.activityclose = activityclose;
	}
	
	
}
