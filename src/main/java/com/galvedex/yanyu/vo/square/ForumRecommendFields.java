/*
 * Serializable data holder for one forum recommendation entry, made of text fields and long
 * counters with a getter and setter for each, plus a toString that prints every field. There is no
 * logic. Values are stored and returned exactly as given, with no checks or conversion.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

public class ForumRecommendFields implements Serializable {
	/**
	 * Java serialization compares this value with the one recorded in a serialized stream. Keeping
	 * it fixed lets older serialized instances still load after fields are added, with the new
	 * fields taking their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String author;
	private long authorid;
	private String avatar;
	private String avatarBig;
	private String avatarMiddle;
	/**
	 * A long rather than a Long, so an instance that was never set reads back as 0, not null.
	 */
	private long dateline;
	private String forumname;
	private String forumurl;
	private String fulltitle;
	/**
	 * Like every long counter here, this starts at 0 when unset, so a reader cannot tell a missing
	 * value from a real zero.
	 */
	private long heats;
	private long hourviews;
	private String icon;
	private long lastpost;
	private long monthviews;
	private long posts;
	private long remommends;
	private long replies;
	private String sortname;
	private String sorturl;
	/**
	 * Held as a String, unlike the long counts around it, so its accessors take and return text
	 * and any arithmetic needs the caller to parse it first.
	 */
	private String threads;
	private long todayposts;
	private long todayviews;
	private String typeicon;
	private String typename;
	private String typeurl;
	private long views;
	private long weekviews;
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public long getAuthorid() {
		return authorid;
	}
	public void setAuthorid(long authorid) {
		this.authorid = authorid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public long getDateline() {
		return dateline;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public String getForumname() {
		return forumname;
	}
	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
	public String getForumurl() {
		return forumurl;
	}
	public void setForumurl(String forumurl) {
		this.forumurl = forumurl;
	}
	public String getFulltitle() {
		return fulltitle;
	}
	public void setFulltitle(String fulltitle) {
		this.fulltitle = fulltitle;
	}
	public long getHeats() {
		return heats;
	}
	public void setHeats(long heats) {
		this.heats = heats;
	}
	public long getHourviews() {
		return hourviews;
	}
	public void setHourviews(long hourviews) {
		this.hourviews = hourviews;
	}
 
	public long getPosts() {
		return posts;
	}
	public void setPosts(long posts) {
		this.posts = posts;
	}
	public long getRemommends() {
		return remommends;
	}
	public void setRemommends(long remommends) {
		this.remommends = remommends;
	}
	public long getReplies() {
		return replies;
	}
	public void setReplies(long replies) {
		this.replies = replies;
	}
	public String getSortname() {
		return sortname;
	}
	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
	public String getSorturl() {
		return sorturl;
	}
	public void setSorturl(String sorturl) {
		this.sorturl = sorturl;
	}
	public String getThreads() {
		return threads;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	public long getTodayposts() {
		return todayposts;
	}
	public void setTodayposts(long todayposts) {
		this.todayposts = todayposts;
	}
	public long getTodayviews() {
		return todayviews;
	}
	public void setTodayviews(long todayviews) {
		this.todayviews = todayviews;
	}
	public String getTypeicon() {
		return typeicon;
	}
	public void setTypeicon(String typeicon) {
		this.typeicon = typeicon;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getTypeurl() {
		return typeurl;
	}
	public void setTypeurl(String typeurl) {
		this.typeurl = typeurl;
	}
	public long getViews() {
		return views;
	}
	public void setViews(long views) {
		this.views = views;
	}
	public long getWeekviews() {
		return weekviews;
	}
	public void setWeekviews(long weekviews) {
		this.weekviews = weekviews;
	}
	public String getAvatarBig() {
		return avatarBig;
	}
	public void setAvatarBig(String avatarBig) {
		this.avatarBig = avatarBig;
	}
	public String getAvatarMiddle() {
		return avatarMiddle;
	}
	public void setAvatarMiddle(String avatarMiddle) {
		this.avatarMiddle = avatarMiddle;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Prints every declared field, including lastpost and monthviews, whose accessors come after
	 * this method. Null strings print as "null". A new field shows up here only if it is added to
	 * this concatenation.
	 */
	@Override
	public String toString() {
		return "ForumRecommendFields [author=" + author + ", authorid="
				+ authorid + ", avatar=" + avatar + ", avatarBig=" + avatarBig
				+ ", avatarMiddle=" + avatarMiddle + ", dateline=" + dateline
				+ ", forumname=" + forumname + ", forumurl=" + forumurl
				+ ", fulltitle=" + fulltitle + ", heats=" + heats + ", icon="
				+ icon + ", lastpost=" + lastpost + ", hourviews=" + hourviews
				+ ", monthviews=" + monthviews + ", posts=" + posts
				+ ", remommends=" + remommends + ", replies=" + replies
				+ ", sortname=" + sortname + ", sorturl=" + sorturl
				+ ", threads=" + threads + ", todayposts=" + todayposts
				+ ", todayviews=" + todayviews + ", typeicon=" + typeicon
				+ ", typename=" + typename + ", typeurl=" + typeurl + ", views="
				+ views + ", weekviews=" + weekviews + "]";
	}
	/**
	 * These accessors sit after toString, and their position changes nothing. They read and write
	 * lastpost and monthviews the same way as the other counters.
	 */
	public long getLastpost() {
		return lastpost;
	}
	public void setLastpost(long lastpost) {
		this.lastpost = lastpost;
	}
	public long getMonthviews() {
		return monthviews;
	}
	public void setMonthviews(long monthviews) {
		this.monthviews = monthviews;
	}
}
