/*
 * Parses an activity-list response into an HdVariables: the counters, a tag list from
 * "activityclass", a featured list from "diglist" and a thread list from "forum_threadlist".
 * convert2SquareInfo passes CDFanerVO.convertJsonToCDFanerVO a JsonToVariables whose
 * getVariableInstance supplies the HdVariables that convert later casts and fills. The sections
 * run in a fixed order inside one try block, so the first exception stops all later sections while
 * lists already set stay on the object. Each thread also takes data from its nested "activity",
 * "fields" and "attachments" objects.
 */
package com.galvedex.yanyu.vo.hd;

import android.content.Context;
import android.text.TextUtils;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动中心中的活动列表
 *
 */
public class HdVariables extends Variables {

	private static final long serialVersionUID = 1L;
	/**
	 * Each list below stays null unless its key is present and non-null in the response; an empty
	 * JSON array gives an empty list.
	 */
	private List<HdTag> hdTagList;
	private int count;
	private int tpp;
	/**
	 * Filled from "diglist", one entry per array element with title, tid and special.
	 */
	private List<SuggesteHd> suggesteList;
	/**
	 * Filled from "forum_threadlist"; each ForumVO also carries activity times, tag name and
	 * filtered attachments.
	 */
	private List<ForumVO> forumThreadList;
	public List<HdTag> getHdTagList() {
		return hdTagList;
	}
	
	public List<SuggesteHd> getSuggesteList() {
		return suggesteList;
	}

	public void setSuggesteList(List<SuggesteHd> suggesteList) {
		this.suggesteList = suggesteList;
	}

	public void setHdTagList(List<HdTag> hdTagList) {
		this.hdTagList = hdTagList;
	}
	
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	
	public int getTpp() {
		return tpp;
	}

	public void setTpp(int tpp) {
		this.tpp = tpp;
	}

	
	public List<ForumVO> getForumThreadList() {
		return forumThreadList;
	}

	public void setForumThreadList(List<ForumVO> forumThreadList) {
		this.forumThreadList = forumThreadList;
	}

	private final static boolean DEBUG = true;
	private final static String TAG = "HdVariables";

	public static CDFanerVO<Variables> convert2SquareInfo(Context context,
			JSONObject json, CDFanerVO<Variables> squareInfo) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, squareInfo,
				new JsonToVariables<Variables>() {

					@Override
					public Variables convert(Variables obj,
							JSONObject variablesJson) {
						try {
							if(hasAndNotNull(variablesJson, "count")){
								((HdVariables)obj).setCount(variablesJson.getInt("count"));
							}
							
							if(hasAndNotNull(variablesJson, "tpp")){
								((HdVariables)obj).setTpp(variablesJson.getInt("tpp"));
							}
							
							// 活动标签列表
							if (hasAndNotNull(variablesJson, "activityclass") && !variablesJson.isNull("activityclass")) {
								JSONArray activityclass = variablesJson
										.getJSONArray("activityclass");
								List<HdTag> dhList = new ArrayList<HdTag>();
								for (int i = 0; i < activityclass.length(); i++) {
									HdTag t=new HdTag();
									JSONObject json = activityclass
											.getJSONObject(i);
									if (hasAndNotNull(json, "classid") && !json.isNull("classid")) {
										t.setTagid(json.getString("classid"));
										// "name" is read only when "classid" exists, and with
										// getString, so a missing name throws and ends the whole
										// parse before "diglist" and the threads are read.
										t.setTagname(json.getString("name"));
									}
									dhList.add(t);

								}
								((HdVariables)obj).setHdTagList(dhList);
							}

							// 精选活动列表
							if (hasAndNotNull(variablesJson, "diglist") && !variablesJson.isNull("diglist")) {
								JSONArray suggesteHd = variablesJson.getJSONArray("diglist");
								List<SuggesteHd> sh=new ArrayList<SuggesteHd>();
								for (int i = 0; i < suggesteHd.length(); i++) {
									JSONObject jo=suggesteHd.getJSONObject(i);
									SuggesteHd single=new SuggesteHd();
									if(hasAndNotNull(jo, "title")){
										single.setTitle(jo.getString("title"));
									}
									
									// tid and special come from the nested "fields" object, not
									// from the entry itself.
									if(hasAndNotNull(jo, "fields")){
										JSONObject fields=jo.getJSONObject("fields");
										if(hasAndNotNull(fields, "tid")){
											single.setTid(fields.getString("tid"));
										}
										
										if(hasAndNotNull(fields, "special")){
											single.setSpecial(fields.getString("special"));
										}
									}
									sh.add(single);

								}
								((HdVariables)obj).setSuggesteList(sh);
							}
							
							if(hasAndNotNull(variablesJson, "forum_threadlist") && !variablesJson.isNull("forum_threadlist")){
								JSONArray forumThreadJsonArray = variablesJson.getJSONArray("forum_threadlist");
								List<ForumVO> forumThreadList = new ArrayList<ForumVO>();
								
								// The thread list is built locally and set on obj only after the
								// loop, so a failure on any thread drops the whole thread list.
								for (int i = 0; i < forumThreadJsonArray.length(); i++) {
									JSONObject forumThreadJson = forumThreadJsonArray.getJSONObject(i);
									ForumVO forum = new ForumVO();
									if(hasAndNotNull(forumThreadJson, "boardname")){
										forum.setBoardname(forumThreadJson.getString("boardname"));
									}
									// Both "id" and "tid" feed setTid; "tid" is read later, so
									// when both are present "tid" wins.
									if(hasAndNotNull(forumThreadJson, "id")){
										forum.setTid(forumThreadJson.getString("id"));
									}
									if(hasAndNotNull(forumThreadJson, "boardcolor")){
										forum.setBoardcolor(forumThreadJson.getString("boardcolor"));
									}
									if(hasAndNotNull(forumThreadJson, "author")){
										forum.setAuthor(forumThreadJson.getString("author"));
									}
									
									if(hasAndNotNull(forumThreadJson, "authorid")){
										forum.setAuthorid(forumThreadJson.getString("authorid"));
									}
									if(hasAndNotNull(forumThreadJson, "dateline")){
										forum.setDateline(forumThreadJson.getString("dateline"));
									}
									if(hasAndNotNull(forumThreadJson, "dbdateline")){
										forum.setDbdateline(forumThreadJson.getString("dbdateline"));
									}
									
									if(hasAndNotNull(forumThreadJson, "fid")){
										forum.setFid(forumThreadJson.getString("fid"));
									}
									if(hasAndNotNull(forumThreadJson, "lastpost")){
										forum.setLastpost(forumThreadJson.getString("lastpost"));
									}
									
									if(hasAndNotNull(forumThreadJson, "lastposter")){
										forum.setLastposter(forumThreadJson.getString("lastposter"));
									}
									
									if(hasAndNotNull(forumThreadJson, "like")){
										forum.setLike(forumThreadJson.getString("like"));
									}
									
									if(hasAndNotNull(forumThreadJson, "isfav")){
										forum.setIsfav(forumThreadJson.getString("isfav"));
									}
									if(hasAndNotNull(forumThreadJson, "isfollow")){
										forum.setIsfollow(forumThreadJson.getString("isfollow"));
									}
									
									if(hasAndNotNull(forumThreadJson, "message")){
										forum.setMessage(forumThreadJson.getString("message"));
									}
									
									if(hasAndNotNull(forumThreadJson, "readperm")){
										forum.setReadperm(forumThreadJson.getString("readperm"));
									}
									if(hasAndNotNull(forumThreadJson, "recommend_add")){
										// Read as an int, unlike the other thread fields, so a
										// non-numeric value throws and aborts the parse.
										forum.setRecommendAdd(forumThreadJson.getInt("recommend_add"));
									}
									if(hasAndNotNull(forumThreadJson, "replies")){
										forum.setReplies(forumThreadJson.getString("replies"));
									}
									if(hasAndNotNull(forumThreadJson, "subject")){
										forum.setSubject(forumThreadJson.getString("subject"));
									}
									if(hasAndNotNull(forumThreadJson, "thread_name")){
										forum.setThreadName(forumThreadJson.getString("thread_name"));
									}
									if(hasAndNotNull(forumThreadJson, "tid")){
										forum.setTid(forumThreadJson.getString("tid"));
									}
									// May be overwritten below by "views" inside "fields", which
									// takes priority when both exist.
									if(hasAndNotNull(forumThreadJson, "views")){
										forum.setViews(forumThreadJson.getString("views"));
									}
									if(hasAndNotNull(forumThreadJson, "displayorder")){
										forum.setDisplayorder(forumThreadJson.getString("displayorder"));
									}
									// 注意此处是activity 不是activityclass。。里面的结构也有差别
									if (hasAndNotNull(forumThreadJson, "activity") && !forumThreadJson.isNull("activity")) {
										JSONObject act = forumThreadJson.getJSONObject("activity");
										if (hasAndNotNull(act, "starttimefrom")) {
											forum.setHdtimestart(act.getString("starttimefrom"));
										}
										if (hasAndNotNull(act, "starttimeto")) {
											forum.setHdtimeto(act.getString("starttimeto"));
										}
										if (hasAndNotNull(act, "close")) {
											forum.setHdclose(act.getString("close"));
										}
										if (hasAndNotNull(act, "thumb")) {
											forum.setHdlogo(act.getString("thumb"));
										}
										if (hasAndNotNull(act, "applynumber")) {
											forum.setHdApplyNum(act.getString("applynumber"));
										}
										if (hasAndNotNull(act, "coverurl")) {
											forum.setCoverurl(act.getString("coverurl"));
										}
									}	
									
									
									// 注意这里是 classname 不是 classid
									if(hasAndNotNull(forumThreadJson, "classname")){
										forum.setHdtag(forumThreadJson.getString("classname"));
									}
									
									if(hasAndNotNull(forumThreadJson, "fields") && !forumThreadJson.isNull("fields")){
										JSONObject field = forumThreadJson.getJSONObject("fields");
										
										if(hasAndNotNull(field, "views")){
											forum.setViews(field.getString("views"));
										}
									}
									
									if(hasAndNotNull(forumThreadJson, "attachments")&& !forumThreadJson.isNull("attachments")){
										JSONObject attachmentsJson = forumThreadJson.getJSONObject("attachments");
										// Attachments arrive as a JSON object keyed by arbitrary
										// strings, so the list follows the object's key iteration
										// order, not a numeric order.
										Iterator<String> it = attachmentsJson.keys();
										List<ForumVOAttachment> attachementList = new ArrayList<ForumVOAttachment>();
										
										while(it.hasNext()){
											String key = it.next();
											ForumVOAttachment attachment = new ForumVOAttachment();
											
											JSONObject jsonObj = attachmentsJson.getJSONObject(key);
											
											if(hasAndNotNull(jsonObj, "aid")){
												attachment.setAid(jsonObj.getString("aid"));
											}
											
											if(hasAndNotNull(jsonObj, "attachment")){
												attachment.setAttachement(jsonObj.getString("attachment"));
											}
											
											if(hasAndNotNull(jsonObj, "dateline")){
												attachment.setDateline(jsonObj.getString("dateline"));
											}
											
											if(hasAndNotNull(jsonObj, "description")){
												attachment.setDescription(jsonObj.getString("description"));
											}
											
											if(hasAndNotNull(jsonObj, "display_order")){
												attachment.setDisplayOrder(jsonObj.getString("display_order"));
											}
											
											if(hasAndNotNull(jsonObj, "filename")){
												attachment.setFilename(jsonObj.getString("filename"));
											}
											
											if(hasAndNotNull(jsonObj, "filesize")){
												attachment.setFilesize(jsonObj.getString("filesize"));
											}
											
											if(hasAndNotNull(jsonObj, "height")){
												attachment.setHeight(jsonObj.getString("height"));
											}
											
											if(hasAndNotNull(jsonObj, "isimage")){
												attachment.setIsimage(jsonObj.getString("isimage"));
											}
											
											if(hasAndNotNull(jsonObj, "picid")){
												attachment.setPicid(jsonObj.getString("picid"));
											}
											
											if(hasAndNotNull(jsonObj, "pid")){
												attachment.setPid(jsonObj.getString("pid"));
											}
											
											if(hasAndNotNull(jsonObj, "price")){
												attachment.setPrice(jsonObj.getString("price"));
											}
											
											if(hasAndNotNull(jsonObj, "readperm")){
												attachment.setReadperm(jsonObj.getString("readperm"));
											}
											
											if(hasAndNotNull(jsonObj, "remote")){
												attachment.setRemote(jsonObj.getString("remote"));
											}
											
											if(hasAndNotNull(jsonObj, "thumb")){
												attachment.setThumb(jsonObj.getString("thumb"));
											}
											
											if(hasAndNotNull(jsonObj, "tid")){
												attachment.setTid(jsonObj.getString("tid"));
											}
											
											if(hasAndNotNull(jsonObj, "uid")){
												attachment.setUid(jsonObj.getString("uid"));
											}
											
											if(hasAndNotNull(jsonObj, "url")){
												attachment.setUrl(jsonObj.getString("url"));
											}
											
											if(hasAndNotNull(jsonObj, "width")){
												attachment.setWidth(jsonObj.getString("width"));
											}

											// Only attachments with both a non-empty url and a
											// non-empty attachment value are kept, so the list set
											// below may be empty even when the JSON held entries.
											if(!TextUtils.isEmpty(attachment.getUrl()) && !TextUtils.isEmpty(attachment.getAttachement())){
												attachementList.add(attachment);
											}
										}
										
										forum.setAttachements(attachementList);
									}
									
									forumThreadList.add(forum);
								}
								
								((HdVariables)obj).setForumThreadList(forumThreadList);
							}
							
						} catch (Exception e) {
							if (DEBUG) {
								e.printStackTrace();
							}
						}
						return obj;
					}

					@Override
					public Variables getVariableInstance() {
						// Supplies the instance that convert casts to HdVariables, so the two must
						// stay in step.
						return new HdVariables();
					}

				});

	}

}
