/*
 * Holds the fields of one campaign post as plain strings plus a list of ContentItem, with a getter
 * and setter for each field and no checks or conversions. Every field is null until its setter
 * runs.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新建活动 (a new activity being posted), handed to NewCampaignService.
 */
public class Campaign implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved or passed instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Times and dates are stored as strings and never parsed here.
	 */
	private String activityTime;
	private String attachmentId;
	private String campaignPicUrl;
	private String catagory;
	private String endtime;
	private String expirydate;
	private String fid;
	/**
	 * Java serialization of a Campaign with items needs each ContentItem to be Serializable.
	 */
	private ArrayList<ContentItem> itemList;
	/**
	 * Counts are kept as strings too.
	 */
	private String joinnum;
	private String locInfo;
	private String site;
	private String starttime;
	private String subject;

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getCampaignPicUrl() {
		return campaignPicUrl;
	}

	public void setCampaignPicUrl(String campaignPicUrl) {
		this.campaignPicUrl = campaignPicUrl;
	}

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public ArrayList<ContentItem> getItemList() {
		return itemList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setItemList(ArrayList<ContentItem> itemList) {
		this.itemList = itemList;
	}

	public String getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}

	public String getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(String locInfo) {
		this.locInfo = locInfo;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
