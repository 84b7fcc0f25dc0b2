/*
 * Holds one thread's list-level data as plain properties: each private field has a getter that
 * returns it and a setter that replaces it, with no validation, defaults or derived values. Almost
 * every value is kept as the text it was given, including counts, ids and times, so callers parse
 * when they need numbers. Nested data hangs off it as attachment, user and reply-summary objects
 * and a VIPTYPE enum. Because the class is Serializable, serializing an instance also walks those
 * objects, so their types must be Serializable as well.
 */
package com.galvedex.yanyu.vo.square;

import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One thread in a list (feed, board, activities, search).
 */
public class ForumVO implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable after fields are added or removed. Java
	 * serialization then fills missing fields with defaults and drops unknown ones, but changing
	 * an existing field's type breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Held by reference: setAttachements stores the caller's list and getAttachements hands back
	 * that same list, so a change made through either side is visible to both. It is null until
	 * set.
	 */
	private List<ForumVOAttachment> attachements;
	private String author;
	private String authorid;
	private String boardname;
	/**
	 * dateline and dbdateline are two separate time fields; nothing here links them, so setting
	 * one leaves the other unchanged.
	 */
	private String dateline;
	private String displayorder;
	private String forumname;
	private String hdclose;
	private String like;
	/**
	 * Typed as the VIPTYPE enum rather than text, unlike the fields around it; it is null when no
	 * value was set.
	 */
	private MyVariables.VIPTYPE medals;
	private String message;
	/**
	 * The only numeric field, so it starts at 0 rather than null, and an unset value cannot be
	 * told apart from an explicit 0. Thread in the threaddetail package keeps a field of the same
	 * name as a String.
	 */
	private int recommendAdd;
	/**
	 * Counts such as replies, views and like are stored as text, so a caller doing arithmetic must
	 * parse them and cope with null or non-numeric values.
	 */
	private String replies;
	private String special;
	private String subject;
	private String tid;
	private String views;
	private String boardcolor;
	private String coverurl;
	/**
	 * Declared as ArrayList rather than List, unlike attachements, so the setter accepts only
	 * ArrayList instances. The list is stored and returned without copying.
	 */
	private ArrayList<DaShangModel> daShangList;
	private String dbdateline;
	private String fid;
	private String focusState;
	private String hdApplyNum;
	private String hdlogo;
	private String hdtag;
	private String hdtimestart;
	private String hdtimeto;
	private String isfav;
	private String isfollow;
	private String lastpost;
	private String lastposter;
	/**
	 * Also an ArrayList held by reference, and null until set rather than empty.
	 */
	private ArrayList<UserModel> likeList;
	private String pid;
	private String readperm;
	private String threadName;
	/**
	 * A nested reply summary that is null when none was set, so readers must check it before
	 * calling getThreeReplyList.
	 */
	private ThreeReplyResult threeReplyResult;
	private String voice;
	private String voiceLength;

	public List<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	public void setAttachements(List<ForumVOAttachment> attachements) {
		this.attachements = attachements;
	}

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

	public String getBoardname() {
		return boardname;
	}

	public void setBoardname(String boardname) {
		this.boardname = boardname;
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

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public String getHdclose() {
		return hdclose;
	}

	public void setHdclose(String hdclose) {
		this.hdclose = hdclose;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRecommendAdd() {
		return recommendAdd;
	}

	public void setRecommendAdd(int recommendAdd) {
		this.recommendAdd = recommendAdd;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getBoardcolor() {
		return boardcolor;
	}

	public void setBoardcolor(String boardcolor) {
		this.boardcolor = boardcolor;
	}

	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public ArrayList<DaShangModel> getDaShangList() {
		return daShangList;
	}

	public void setDaShangList(ArrayList<DaShangModel> daShangList) {
		this.daShangList = daShangList;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFocusState() {
		return focusState;
	}

	public void setFocusState(String focusState) {
		this.focusState = focusState;
	}

	public String getHdApplyNum() {
		return hdApplyNum;
	}

	public void setHdApplyNum(String hdApplyNum) {
		this.hdApplyNum = hdApplyNum;
	}

	public String getHdlogo() {
		return hdlogo;
	}

	public void setHdlogo(String hdlogo) {
		this.hdlogo = hdlogo;
	}

	public String getHdtag() {
		return hdtag;
	}

	public void setHdtag(String hdtag) {
		this.hdtag = hdtag;
	}

	public String getHdtimestart() {
		return hdtimestart;
	}

	public void setHdtimestart(String hdtimestart) {
		this.hdtimestart = hdtimestart;
	}

	public String getHdtimeto() {
		return hdtimeto;
	}

	public void setHdtimeto(String hdtimeto) {
		this.hdtimeto = hdtimeto;
	}

	public String getIsfav() {
		return isfav;
	}

	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getLastposter() {
		return lastposter;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public ArrayList<UserModel> getLikeList() {
		return likeList;
	}

	public void setLikeList(ArrayList<UserModel> likeList) {
		this.likeList = likeList;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getReadperm() {
		return readperm;
	}

	public void setReadperm(String readperm) {
		this.readperm = readperm;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public ThreeReplyResult getThreeReplyResult() {
		return threeReplyResult;
	}

	public void setThreeReplyResult(ThreeReplyResult threeReplyResult) {
		this.threeReplyResult = threeReplyResult;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}
}
