/*
 * Holds one parsed square response: two paging numbers, a last-post marker, several recommendation
 * lists, a board list and a list of forum threads. convert2SquareInfo passes
 * CDFanerVO.convertJsonToCDFanerVO a converter. Its getVariableInstance supplies a fresh
 * SquareVariables, and its convert copies each known key of the variables JSON into that object
 * through the setters. Every section is optional, and a missing key leaves its field at the Java
 * default. Each list is built locally and stored only after its whole array has been read. Threads
 * carry nested data (reply preview, like_list users, dashang_list entries and attachments), and
 * the last thread's lastpost is copied up to this object.
 */
package com.galvedex.yanyu.vo.square;

import android.content.Context;
import android.text.TextUtils;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain holder filled by the converter in convert2SquareInfo. Getters hand back the stored list
 * references as they are, and every list stays null until its key appears in a parsed response.
 */
public class SquareVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = true;
	private static final String TAG = "SquareVariables";
	/**
	 * Set only when the response has a non-null count key, so it stays 0 otherwise; tpp below
	 * follows the same rule.
	 */
	private int count;//for pagenum
	private int tpp;//for onepage number
	/**
	 * Not read from a top-level key: the converter copies it from the last element of
	 * forum_threadlist, and it stays null if that element has no lastpost.
	 */
	private String lastpost;//for pagenum
	/**
	 * Built from recusers; each entry carries only uid and username.
	 */
	private List<UserRecommend> userRecommendList;
	/**
	 * Built from recforums, with fid, name and icon per entry.
	 */
	private List<BoardRecommend> boardRecommendList;
	
	/**
	 * Built from the ad array; see the ad section of convert for how its keys map onto AdRecommend
	 * fields.
	 */
	private List<AdRecommend> adRecommendList;
	private List<Board> boardList;
	private List<ForumRecommend> forumRecommendList;
	/**
	 * Built from forum_threadlist; each ForumVO may hold nested replies, likers, dashang entries
	 * and attachments.
	 */
	private List<ForumVO> forumThreadList;
	
	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}
	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}
	public List<UserRecommend> getUserRecommendList() {
		return userRecommendList;
	}
	public void setUserRecommendList(List<UserRecommend> userRecommendList) {
		this.userRecommendList = userRecommendList;
	}
	public List<BoardRecommend> getBoardRecommendList() {
		return boardRecommendList;
	}
	public void setBoardRecommendList(List<BoardRecommend> boardRecommendList) {
		this.boardRecommendList = boardRecommendList;
	}

	public String getLastpost() {
		return lastpost;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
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
	public List<Board> getBoardList() {
		return boardList;
	}
	public void setBoardList(List<Board> boardList) {
		this.boardList = boardList;
	}
	public List<ForumRecommend> getForumRecommendList() {
		return forumRecommendList;
	}
	public void setForumRecommendList(List<ForumRecommend> forumRecommendList) {
		this.forumRecommendList = forumRecommendList;
	}
	public List<ForumVO> getForumThreadList() {
		return forumThreadList;
	}
	public void setForumThreadList(List<ForumVO> forumThreadList) {
		this.forumThreadList = forumThreadList;
	}
	
	
	
	
	
	/**
	 * Prints count, tpp and three lists through their elements' own toString; lastpost and the
	 * user, board and ad recommendation lists are not included.
	 */
	@Override
	public String toString() {
		return "SquareVariables [count=" + count + ", tpp=" + tpp
				+ ", boardList=" + boardList + ", forumRecommendList="
				+ forumRecommendList + ", forumThreadList=" + forumThreadList
				+ "]";
	}
	/**
	 * Returns whatever CDFanerVO.convertJsonToCDFanerVO returns for this json and squareInfo. This
	 * class only supplies the converter that knows the square keys and the factory for the
	 * SquareVariables it fills.
	 */
	public static CDFanerVO<Variables> convert2SquareInfo(Context context,JSONObject json,CDFanerVO<Variables> squareInfo){
		return CDFanerVO.convertJsonToCDFanerVO(context,json,squareInfo,new JsonToVariables<Variables>(){

			@Override
			public Variables convert(Variables obj,JSONObject variablesJson) {
				try{
					// count and tpp use getInt. A value that cannot be read as an int throws and
					// stops all later sections.
					if(hasAndNotNull(variablesJson, "count")){
						((SquareVariables)obj).setCount(variablesJson.getInt("count"));
							}					
					if(hasAndNotNull(variablesJson, "tpp")){
						((SquareVariables)obj).setTpp(variablesJson.getInt("tpp"));
							} 
					// A present but empty recforums array still stores an empty list rather than
					// leaving the field null. Each entry gets a new BoardRecommend even if none of
					// its keys are present.
					if(hasAndNotNull(variablesJson, "recforums")){
						List<BoardRecommend> list=new ArrayList<BoardRecommend>();
						JSONArray jsonArray=variablesJson.getJSONArray("recforums");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jo=jsonArray.getJSONObject(i);
							BoardRecommend temp=new BoardRecommend();
							if(hasAndNotNull(jo,"fid")){
								temp.setFid(jo.getString("fid"));
							}
							if(hasAndNotNull(jo, "name")){
								temp.setName(jo.getString("name"));
							}
							if(hasAndNotNull(jo, "icon")){
								temp.setIcon(jo.getString("icon"));
							}
							list.add(temp);
						}
						((SquareVariables)obj).setBoardRecommendList(list);
					}
					
					// Same pattern as recforums: a new UserRecommend per element, filled only from
					// the keys that are present.
					if(hasAndNotNull(variablesJson, "recusers")){
						List<UserRecommend> list=new ArrayList<UserRecommend>();
						JSONArray jsonArray=variablesJson.getJSONArray("recusers");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jo=jsonArray.getJSONObject(i);
							UserRecommend temp=new UserRecommend();
							if(hasAndNotNull(jo,"uid")){
								temp.setUid(jo.getString("uid"));
							}
							if(hasAndNotNull(jo, "username")){
								temp.setUsername(jo.getString("username"));
							}
							list.add(temp);
						}
						((SquareVariables)obj).setUserRecommendList(list);
					}
					
					// The ad keys do not match the setter names: pic is stored through setIcon and
					// special through setType, alongside tid and title.
					if(hasAndNotNull(variablesJson, "ad")){
						List<AdRecommend> list=new ArrayList<AdRecommend>();
						JSONArray jsonArray=variablesJson.getJSONArray("ad");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jo=jsonArray.getJSONObject(i);
							AdRecommend temp=new AdRecommend();
							if(hasAndNotNull(jo,"pic")){
								temp.setIcon(jo.getString("pic"));
							}
							if(hasAndNotNull(jo, "tid")){
								temp.setTid(jo.getString("tid"));
							}
							if(hasAndNotNull(jo, "special")){
								temp.setType(jo.getString("special"));
							}
							if(hasAndNotNull(jo, "title")){
								temp.setTitle(jo.getString("title"));
							}
							list.add(temp);
						}
						((SquareVariables)obj).setAdRecommendList(list);
					}
					// Eight optional string keys per board entry. The JSON key default is stored
					// through setDef, and color, gid, typeid and sortid are copied as they are.
					if(hasAndNotNull(variablesJson, "board")&&(!variablesJson.isNull("board"))){
						List<Board> boardList=new ArrayList<Board>();
						JSONArray boardJsonArray=variablesJson.getJSONArray("board");
						for(int i=0;i<boardJsonArray.length();i++){
							Board board=new Board();
							JSONObject boardJson=boardJsonArray.getJSONObject(i);
							if(hasAndNotNull(boardJson, "color")){
								board.setColor(boardJson.getString("color"));
							}
							if(hasAndNotNull(boardJson, "fid")){
								board.setFid(boardJson.getString("fid"));
							}
							if(hasAndNotNull(boardJson, "gid")){
								board.setGid(boardJson.getString("gid"));
							}
							if(hasAndNotNull(boardJson, "name")){
								board.setName(boardJson.getString("name"));
							}
							
							if(hasAndNotNull(boardJson, "typeid")){
								board.setTypeid(boardJson.getString("typeid"));
							}
							if(hasAndNotNull(boardJson, "sortid")){
								board.setSortid(boardJson.getString("sortid"));
							}
							if(hasAndNotNull(boardJson, "icon")){
								board.setIcon(boardJson.getString("icon"));
							}
							if(hasAndNotNull(boardJson, "default")){
								board.setDef(boardJson.getString("default"));
							}
							boardList.add(board);
						}
						((SquareVariables)obj).setBoardList(boardList);
					}
					
					
					// Every forum_recommend field is read with getString, so numeric JSON values
					// arrive as their string form. Entries are kept in array order, with no
					// sorting by displayorder or filtering by startdate or enddate.
					if(hasAndNotNull(variablesJson, "forum_recommend")&&(!variablesJson.isNull("forum_recommend"))){
						List<ForumRecommend> forumRecommendList=new ArrayList<ForumRecommend>();
						JSONArray forumRecommendJsonArray=variablesJson.getJSONArray("forum_recommend");
						for(int i=0;i<forumRecommendJsonArray.length();i++){
							ForumRecommend forumRecommend=new ForumRecommend();
							JSONObject forumRecommendJson=forumRecommendJsonArray.getJSONObject(i);
							if(hasAndNotNull(forumRecommendJson, "bid")){
								forumRecommend.setBid(forumRecommendJson.getString("bid"));
							}
							if(hasAndNotNull(forumRecommendJson, "displayorder")){
								forumRecommend.setDisplayOrder(forumRecommendJson.getString("displayorder"));
							}
							if(hasAndNotNull(forumRecommendJson, "enddate")){
								forumRecommend.setEnddate(forumRecommendJson.getString("enddate"));
							}
							if(hasAndNotNull(forumRecommendJson, "id")){
								forumRecommend.setId(forumRecommendJson.getString("id"));
							}
							if(hasAndNotNull(forumRecommendJson, "idtype")){
								forumRecommend.setIdtype(forumRecommendJson.getString("idtype"));
							}
							if(hasAndNotNull(forumRecommendJson, "itemid")){
								forumRecommend.setItemid(forumRecommendJson.getString("itemid"));
							}
							if(hasAndNotNull(forumRecommendJson, "itemtype")){
								forumRecommend.setItemtype(forumRecommendJson.getString("itemtype"));
							}
							if(hasAndNotNull(forumRecommendJson, "makethumb")){
								forumRecommend.setMakethumb(forumRecommendJson.getString("makethumb"));
							}
							if(hasAndNotNull(forumRecommendJson, "pic")){
								forumRecommend.setPic(forumRecommendJson.getString("pic"));
							}
							if(hasAndNotNull(forumRecommendJson, "picflag")){
								forumRecommend.setPicflag(forumRecommendJson.getString("picflag"));
							}
							
							if(hasAndNotNull(forumRecommendJson, "related")){
								forumRecommend.setRelated(forumRecommendJson.getString("related"));
							}
							
							if(hasAndNotNull(forumRecommendJson, "showstyle")){
								forumRecommend.setShowstyle(forumRecommendJson.getString("showstyle"));
							}
							if(hasAndNotNull(forumRecommendJson, "startdate")){
								forumRecommend.setStartdate(forumRecommendJson.getString("startdate"));
							}
							if(hasAndNotNull(forumRecommendJson, "summary")){
								forumRecommend.setSummary(forumRecommendJson.getString("summary"));
							}
							if(hasAndNotNull(forumRecommendJson, "thumbpath")){
								forumRecommend.setThumbpath(forumRecommendJson.getString("thumbpath"));
							}
							if(hasAndNotNull(forumRecommendJson, "title")){
								forumRecommend.setTitle(forumRecommendJson.getString("title"));
							}
							if(hasAndNotNull(forumRecommendJson, "url")){
								forumRecommend.setUrl(forumRecommendJson.getString("url"));
							}
							forumRecommendList.add(forumRecommend);
						}
						((SquareVariables)obj).setForumRecommendList(forumRecommendList);
					}
					
					// Each thread becomes one ForumVO, added in array order after all its nested
					// sections are read. A failure inside any nested section ends the whole parse,
					// so the thread list is not stored.
					if(hasAndNotNull(variablesJson, "forum_threadlist")&&(!variablesJson.isNull("forum_threadlist"))){
						JSONArray forumThreadJsonArray=variablesJson.getJSONArray("forum_threadlist");
						List<ForumVO> forumThreadList=new ArrayList<ForumVO>();
						for(int i=0;i<forumThreadJsonArray.length();i++){
							JSONObject forumThreadJson=forumThreadJsonArray.getJSONObject(i);
							ForumVO forum=new ForumVO();
							
							// Only the final element can update the outer lastpost. With three
							// threads, only i == 2 is checked, and if that thread lacks lastpost
							// the outer field is not set even when earlier threads have one.
							if((i==forumThreadJsonArray.length()-1)&&(hasAndNotNull(forumThreadJson, "lastpost"))){
								((SquareVariables)obj).setLastpost(forumThreadJson.getString("lastpost"));
							}
							if(hasAndNotNull(forumThreadJson, "boardname")){
								forum.setBoardname(forumThreadJson.getString("boardname"));
							}
							if(hasAndNotNull(forumThreadJson, "pid")){
								forum.setPid(forumThreadJson.getString("pid"));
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
							// recommend_add is the only thread field read with getInt; a
							// non-numeric value throws here and ends parsing of everything after
							// it.
							if(hasAndNotNull(forumThreadJson, "recommend_add")){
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
							if(hasAndNotNull(forumThreadJson, "views")){
								forum.setViews(forumThreadJson.getString("views"));
							}
							if(hasAndNotNull(forumThreadJson, "displayorder")){
								forum.setDisplayorder(forumThreadJson.getString("displayorder"));
							}
							if(hasAndNotNull(forumThreadJson, "voice")){
								forum.setVoice(forumThreadJson.getString("voice"));
							}
							if(hasAndNotNull(forumThreadJson, "voice_length")){
								forum.setVoiceLength(forumThreadJson.getString("voice_length"));
							}
							if(hasAndNotNull(forumThreadJson, "special")){
								forum.setSpecial(forumThreadJson.getString("special"));
							}
							// The medals string is searched by substring in a fixed order, 275
							// then 274 then 273, and the first match wins. For example, "273,274"
							// yields COMPANY. With no match, or with no medals key, the thread
							// gets NOVIP, so medals is never left null.
							if(hasAndNotNull(forumThreadJson,"medals")){
								String str=forumThreadJson.getString("medals");
								MyVariables.VIPTYPE vip=MyVariables.VIPTYPE.NOVIP;
								if (str.contains("275")) {// 官方
									vip=MyVariables.VIPTYPE.OFFICIAL;
								} else if (str.contains("274")) {// 企业认证
									vip=MyVariables.VIPTYPE.COMPANY;
								} else if (str.contains("273")) {// 个人认证
									vip=MyVariables.VIPTYPE.PERSONAL;
								}
								forum.setMedals(vip);
							}else{
								forum.setMedals(MyVariables.VIPTYPE.NOVIP);
							}
							if(hasAndNotNull(forumThreadJson, "followmutual")){
								forum.setFocusState(forumThreadJson.getString("followmutual"));
							}
							
							
							// The post object gives a reply preview. total is kept as a string,
							// and each list element contributes authorid, author and message. A
							// post with total but no list leaves the reply list unset on the
							// ThreeReplyResult.
							if(hasAndNotNull(forumThreadJson, "post")&&(!forumThreadJson.isNull("post"))){
								ThreeReplyResult threeReplyResult=new ThreeReplyResult();
								JSONObject threeReplyJson=forumThreadJson.getJSONObject("post");
								if(hasAndNotNull(threeReplyJson, "total")){
									String total=threeReplyJson.getString("total");
									threeReplyResult.setTotal(total);
								}
								if(hasAndNotNull(threeReplyJson, "list")){
									ArrayList<ThreeReply> list=new ArrayList<ThreeReply>();
									JSONArray threeReplyListJson=threeReplyJson.getJSONArray("list");
									for(int j=0;j<threeReplyListJson.length();j++){
										JSONObject single=threeReplyListJson.getJSONObject(j);
										ThreeReply model=new ThreeReply();
										if(hasAndNotNull(single,"authorid")){
											model.setAuthorid(single.getString("authorid"));
										}
										if(hasAndNotNull(single, "author")){
											model.setAuthor(single.getString("author"));
										}
										if(hasAndNotNull(single, "message")){
											model.setMessage(single.getString("message"));
										}
										list.add(model);
									}
									threeReplyResult.setThreeReplyList(list);
								}
								forum.setThreeReplyResult(threeReplyResult);
							}
							// Each liker becomes a UserModel with uid, username and followmutual.
							// Like the other arrays, an empty like_list still stores an empty
							// list.
							if(hasAndNotNull(forumThreadJson, "like_list")&&!forumThreadJson.isNull("like_list")){
								ArrayList<UserModel> list=new ArrayList<UserModel>();
								JSONArray like_listJson=forumThreadJson.getJSONArray("like_list");
								for(int j=0;j<like_listJson.length();j++){
									JSONObject single=like_listJson.getJSONObject(j);
									UserModel model=new UserModel();
									if(hasAndNotNull(single,"uid")){
										model.setUid(single.getString("uid"));
									}
									if(hasAndNotNull(single, "username")){
										model.setUsername(single.getString("username"));
									}
									if(hasAndNotNull(single, "followmutual")){
										model.setFollowmutual(single.getString("followmutual"));
									}
									list.add(model);
								}
								forum.setLikeList(list);
							}
							// dashang_list keys are renamed on the way in: fromusername to
							// userName, yyb to coinNum and content to reason, with fromuid copied
							// under its own name.
							if(hasAndNotNull(forumThreadJson, "dashang_list")&&!forumThreadJson.isNull("dashang_list")){
								ArrayList<DaShangModel> dashangList=new ArrayList<DaShangModel>();
								JSONArray dashangListJson=forumThreadJson.getJSONArray("dashang_list");
								for(int k=0;k<dashangListJson.length();k++){
									JSONObject single=dashangListJson.getJSONObject(k);
									DaShangModel model=new DaShangModel();
									if(hasAndNotNull(single, "fromusername")){
										model.setUserName(single.getString("fromusername"));
									}
									if(hasAndNotNull(single,"fromuid")){
										model.setFromuid(single.getString("fromuid"));
									}
									if(hasAndNotNull(single, "yyb")){
										model.setCoinNum(single.getString("yyb"));
									}
									if(hasAndNotNull(single, "content")){
										model.setReason(single.getString("content"));
									}
									dashangList.add(model);
								}
								forum.setDaShangList(dashangList);
							}
							
							// attachments is a JSON object, not an array. Each value is an
							// attachment object under its own key, and the keys themselves are not
							// stored anywhere; only the values are read.
							if(hasAndNotNull(forumThreadJson, "attachments")&&(!forumThreadJson.isNull("attachments"))){
								JSONObject attachmentsJson=forumThreadJson.getJSONObject("attachments");
								// Entries are added in the order this iterator yields the keys.
								Iterator<String> it=attachmentsJson.keys();
								List<ForumVOAttachment> attachementList=new ArrayList<ForumVOAttachment>();
								while(it.hasNext()){
									String key=it.next();
									ForumVOAttachment attachment=new ForumVOAttachment();
									JSONObject jsonObj=attachmentsJson.getJSONObject(key);
									if(hasAndNotNull(jsonObj,"aid")){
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
									// An attachment is kept only when both url and attachment are
									// non-empty; TextUtils.isEmpty treats null and "" alike. An
									// entry with a url but no attachment key is dropped after all
									// its other fields were read.
									if((!TextUtils.isEmpty(attachment.getUrl()))&&(!TextUtils.isEmpty(attachment.getAttachement()))){
										attachementList.add(attachment);
									}
								}
								// Stored even when every entry was dropped, so a thread can hold
								// an empty attachment list although the JSON object had entries.
								forum.setAttachements(attachementList);
							}
							forumThreadList.add(forum);
						}
						((SquareVariables)obj).setForumThreadList(forumThreadList);
					}
				}catch(Exception e){
					// The exception is only printed; control falls through to return the partly
					// filled object, so callers see no error signal.
					e.printStackTrace();
				}
				// Returns the same instance it was given, mutated in place.
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				// The new SquareVariables starts with empty paging numbers and null lists and is
				// the concrete type that the casts in convert rely on.
				return new SquareVariables();
			}});
	}
}
