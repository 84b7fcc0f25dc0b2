/*
 * Holds one banner slide as seventeen String fields with plain accessors: picture sources, a title
 * and link, display ordering, and a start and end date. The class only stores and returns values.
 * It neither parses dates nor chooses between pic and thumbpath, so the code that shows the slide
 * makes those decisions and must allow for any field being null.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * A banner slide.
 */
public class ForumRecommend implements Serializable {

	/**
	 * Explicit so that serialized copies stay loadable after fields change; absent fields read
	 * back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both dates stay text here, and no check keeps startdate before enddate.
	 */
	private String enddate;
	private String id;
	private String pic;
	private String startdate;
	private String title;
	private String url;
	private String bid;
	/**
	 * Spelled displayOrder, unlike the all-lower-case names around it, so any mapping by field
	 * name looks for that exact spelling. As a String it also sorts lexically, which puts "10"
	 * before "9".
	 */
	private String displayOrder;
	private String idtype;
	private String itemid;
	private String itemtype;
	private String makethumb;
	private String picflag;
	private String related;
	private String showstyle;
	private String summary;
	private String thumbpath;

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public String getMakethumb() {
		return makethumb;
	}

	public void setMakethumb(String makethumb) {
		this.makethumb = makethumb;
	}

	public String getPicflag() {
		return picflag;
	}

	public void setPicflag(String picflag) {
		this.picflag = picflag;
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public String getShowstyle() {
		return showstyle;
	}

	public void setShowstyle(String showstyle) {
		this.showstyle = showstyle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}
}
