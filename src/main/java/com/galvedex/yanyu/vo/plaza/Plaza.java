/*
 * Holds one plaza entry, which may be a slide or a keyword, in a single flat class. Thread-style
 * fields such as author, replies and views sit beside display-block fields such as bid, pic,
 * startdate and showstyle. All of them are filled through setters and read back unchanged, with no
 * parsing and no check of which group a given entry fills, so any field may be null. Numbers,
 * flags and dates are all Strings, and medals is the only typed value.
 */
package com.galvedex.yanyu.vo.plaza;

import com.galvedex.yanyu.vo.my.MyVariables;

import java.io.Serializable;

/**
 * A plaza slide or keyword.
 */
public class Plaza implements Serializable {

	/**
	 * Pinned so that older serialized copies still load after fields are added; fields absent from
	 * the stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String author;
	private String authorid;
	private String id;
	private String lastpost;
	/**
	 * Written along with the object under Java serialization, so VIPTYPE must stay serializable;
	 * it stays null until set.
	 */
	private MyVariables.VIPTYPE medals;
	private String replies;
	private String special;
	private String title;
	private String url;
	private String views;
	private String bid;
	private String dateline;
	/**
	 * Held as text, so sorting by it is lexical unless the caller parses it: as strings "10" sorts
	 * before "9".
	 */
	private String displayorder;
	/**
	 * startdate and enddate are kept as received; nothing here checks that the range is in order
	 * or compares either date with the current time.
	 */
	private String enddate;
	private String idtype;
	private String itemid;
	private String itemtype;
	private String makethumb;
	/**
	 * pic and thumbpath are separate values, and nothing here falls back from one to the other
	 * when one is empty.
	 */
	private String pic;
	private String picflag;
	private String related;
	/**
	 * showstyle, picflag and makethumb are stored as text and never interpreted in this class.
	 */
	private String showstyle;
	private String startdate;
	private String summary;
	private String thumbpath;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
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
