/*
 * Maps the variables part of a search response onto a SearchResultVariables that holds two
 * optional lists: users found and matching posts. convert hands CDFanerVO.convertJsonToCDFanerVO a
 * JsonToVariables callback. Its getVariableInstance supplies the object to fill, and its convert
 * fills it. Users are built through convertUser, while posts and their attachments are built
 * inline. Each JSON field is copied only when the hasAndNotNull guard passes, so an absent key
 * leaves that property unset instead of failing. Each list is built in full before it is stored,
 * so a parse error either keeps a finished list or stores none.
 */
package com.galvedex.yanyu.vo.search_result;

import android.content.Context;
import android.text.TextUtils;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables.VIPTYPE;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.galvedex.yanyu.vo.user.Userinfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultVariables extends Variables {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until a response with "searchuser" is converted; after that it holds one entry per key
	 * of that object.
	 */
	private ArrayList<Userinfo> userList;
	/**
	 * Null until a response with "postlist" is converted; an empty JSON array gives an empty list,
	 * not null.
	 */
	private ArrayList<ForumVO> postList = null;

	public ArrayList<Userinfo> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<Userinfo> userList) {
		this.userList = userList;
	}

	public ArrayList<ForumVO> getPostList() {
		return postList;
	}

	public void setPostList(ArrayList<ForumVO> postList) {
		this.postList = postList;
	}

	/**
	 * Returns whatever convertJsonToCDFanerVO builds from response and cdfaner; this class only
	 * decides how the variables object is created and filled.
	 */
	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
				new JsonToVariables<Variables>() {

					@Override
					public Variables convert(Variables obj, JSONObject variablesJson) {
						try {

							/**
							 * 解析用户信息
							 */
							if (hasAndNotNull(variablesJson, "searchuser")) {

								// "searchuser" is read as an object whose keys are ignored; only
								// its values become users, in the order keys() yields them.
								// Example: {"a":{...},"b":{...}} gives a two-entry list.
								JSONObject Userarr = variablesJson
										.getJSONObject("searchuser");
								ArrayList<Userinfo> userInfos = new ArrayList<Userinfo>();

								Iterator<?> keys = Userarr.keys();
								String key;
								while (keys.hasNext()) {
									key = (String) keys.next();
									userInfos.add(SearchResultVariables.convertUser(Userarr
											.getJSONObject(key)));
								}
								((SearchResultVariables) obj).setUserList(userInfos);

							}

							/**
							 * 解析帖子列表信息
							 */
							if (hasAndNotNull(variablesJson, "postlist")
									&& !variablesJson.isNull("postlist")) {
								JSONArray forumThreadJsonArray = variablesJson
										.getJSONArray("postlist");
								ArrayList<ForumVO> forumThreadList = new ArrayList<ForumVO>();

								// Each array element becomes one ForumVO, which is kept even when
								// it carries none of the known keys.
								for (int i = 0; i < forumThreadJsonArray.length(); i++) {
									JSONObject forumThreadJson = forumThreadJsonArray
											.getJSONObject(i);

									ForumVO forum = new ForumVO();
									if (hasAndNotNull(forumThreadJson,"boardname")) {
										forum.setBoardname(forumThreadJson.getString("boardname"));
									}
									if (hasAndNotNull(forumThreadJson,"forumname")) {
										forum.setForumname(forumThreadJson.getString("forumname"));
									}
									if (hasAndNotNull(forumThreadJson,"boardcolor")) {
										forum.setBoardcolor(forumThreadJson.getString("boardcolor"));
									}
									if (hasAndNotNull(forumThreadJson,"author")) {
										forum.setAuthor(forumThreadJson.getString("author"));
									}
									if (hasAndNotNull(forumThreadJson,"authorid")) {
										forum.setAuthorid(forumThreadJson.getString("authorid"));
									}
									if (hasAndNotNull(forumThreadJson,"dateline")) {
										forum.setDateline(forumThreadJson.getString("dateline"));
									}
									if (hasAndNotNull(forumThreadJson,"dbdateline")) {
										forum.setDbdateline(forumThreadJson.getString("dbdateline"));	
									}
									if (hasAndNotNull(forumThreadJson,"fid")) {
										forum.setFid(forumThreadJson.getString("fid"));
									}
									if (hasAndNotNull(forumThreadJson,"lastpost")) {
										forum.setLastpost(forumThreadJson.getString("lastpost"));
									}
									if (hasAndNotNull(forumThreadJson,"lastposter")) {
										forum.setLastposter(forumThreadJson.getString("lastposter"));
									}
									if (hasAndNotNull(forumThreadJson,"like")) {
										forum.setLike(forumThreadJson.getString("like"));
									}
									if (hasAndNotNull(forumThreadJson,"message")) {
										forum.setMessage(forumThreadJson.getString("message"));
									}
									if (hasAndNotNull(forumThreadJson,"readperm")) {
										forum.setReadperm(forumThreadJson.getString("readperm"));// 阅读权限:等级
									}
									if (hasAndNotNull(forumThreadJson,"recommend_add")) {
										// Unlike the string fields around it, recommend_add is
										// read with getInt. A value that cannot be read as a
										// number throws, and the catch then abandons the whole
										// post list.
										forum.setRecommendAdd(forumThreadJson.getInt("recommend_add"));// 收藏人数
									}
									if (hasAndNotNull(forumThreadJson,"replies")) {
										forum.setReplies(forumThreadJson.getString("replies"));// 评论数
									}
									if (hasAndNotNull(forumThreadJson,"subject")) {
										forum.setSubject(forumThreadJson.getString("subject"));
									}
									if (hasAndNotNull(forumThreadJson,"thread_name")) {
										forum.setThreadName(forumThreadJson.getString("thread_name"));
									}
									if (hasAndNotNull(forumThreadJson,"tid")) {
										forum.setTid(forumThreadJson.getString("tid"));// 帖子ID
									}
									if (hasAndNotNull(forumThreadJson,"views")) {
										forum.setViews(forumThreadJson.getString("views"));// 查看人数
									}
									if (hasAndNotNull(forumThreadJson,"special")) {
										forum.setSpecial(forumThreadJson.getString("special"));// 帖子类型
									}
									// 是否是VIP
									if (hasAndNotNull(forumThreadJson,"medals")) {
										// The medals string is searched for substrings in a fixed
										// order, 275, then 274, then 273, and the first hit wins;
										// for example "273,275" gives OFFICIAL. A missing key or
										// no hit gives NOVIP, so every post that finishes parsing
										// has a medals value.
										String str = forumThreadJson.getString("medals");
										VIPTYPE vip = VIPTYPE.NOVIP;
										if (str.contains("275"))
											vip = VIPTYPE.OFFICIAL;
										else if (str.contains("274"))
											vip = VIPTYPE.COMPANY;
										else if (str.contains("273"))
											vip = VIPTYPE.PERSONAL;
										forum.setMedals(vip);
									} else {
										forum.setMedals(VIPTYPE.NOVIP);
									}

									// 得到帖子的显示图片
									if (hasAndNotNull(forumThreadJson,"attachments") && !forumThreadJson.isNull("attachments")) {
										// attachments is read as an object keyed by id, not as an
										// array. An empty object yields an empty list, while a
										// missing key leaves the post's attachments unset.
										JSONObject attachmentsJson = forumThreadJson
												.getJSONObject("attachments");
										Iterator<String> it = attachmentsJson.keys();
										String key;
										List<ForumVOAttachment> attachementList = new ArrayList<ForumVOAttachment>();
										JSONObject jsonObj;
										while (it.hasNext()) {
											key = it.next();
											// Each attachment is filled field by field and then
											// kept only if it passes the url/attachment filter
											// below.
											ForumVOAttachment attachment = new ForumVOAttachment();
											jsonObj = attachmentsJson
													.getJSONObject(key);
											if (hasAndNotNull(jsonObj,"aid")) {
												attachment.setAid(jsonObj.getString("aid"));
											}
											if (hasAndNotNull(jsonObj,"attachment")) {
												attachment.setAttachement(jsonObj.getString("attachment"));
											}
											if (hasAndNotNull(jsonObj,"dateline")) {
												attachment.setDateline(jsonObj.getString("dateline"));
											}
											if (hasAndNotNull(jsonObj,"description")) {
												attachment.setDescription(jsonObj.getString("description"));
											}
											if (hasAndNotNull(jsonObj,"display_order")) {
												attachment.setDisplayOrder(jsonObj.getString("display_order"));
											}
											if (hasAndNotNull(jsonObj,"filename")) {
												attachment.setFilename(jsonObj.getString("filename"));
											}
											if (hasAndNotNull(jsonObj,"filesize")) {
												attachment.setFilesize(jsonObj.getString("filesize"));
											}
											if (hasAndNotNull(jsonObj,"height")) {
												attachment.setHeight(jsonObj.getString("height"));
											}
											if (hasAndNotNull(jsonObj,"isimage")) {
												attachment.setIsimage(jsonObj.getString("isimage"));
											}
											if (hasAndNotNull(jsonObj,"picid")) {
												attachment.setPicid(jsonObj.getString("picid"));
											}
											if (hasAndNotNull(jsonObj,"pid")) {
												attachment.setPid(jsonObj.getString("pid"));
											}
											if (hasAndNotNull(jsonObj,"price")) {
												attachment.setPrice(jsonObj.getString("price"));
											}
											if (hasAndNotNull(jsonObj,"readperm")) {
												attachment.setReadperm(jsonObj.getString("readperm"));
											}
											if (hasAndNotNull(jsonObj,"remote")) {
												attachment.setRemote(jsonObj.getString("remote"));
											}
											if (hasAndNotNull(jsonObj,"thumb")) {
												attachment.setThumb(jsonObj.getString("thumb"));
											}
											if (hasAndNotNull(jsonObj,"tid")) {
												attachment.setTid(jsonObj.getString("tid"));
											}
											if (hasAndNotNull(jsonObj,"uid")) {
												attachment.setUid(jsonObj.getString("uid"));
											}
											if (hasAndNotNull(jsonObj,"url")) {
												attachment.setUrl(jsonObj.getString("url"));
											}
											if (hasAndNotNull(jsonObj,"width")) {
												attachment.setWidth(jsonObj.getString("width"));
											}

											// attachement或url为空则为无图片可显示的附件，不加入列表
											if (!TextUtils.isEmpty(attachment.getUrl()) && !TextUtils.isEmpty(attachment.getAttachement())) {
												// TextUtils.isEmpty treats null and "" alike, so an
												// attachment whose url or attachment key was missing
												// is dropped too. For example, url "a.jpg" with
												// attachment "" yields no entry.
												attachementList.add(attachment);
											}
										}
										// Stored even when every attachment was filtered out, so
										// such a post gets an empty list rather than null.
										forum.setAttachements(attachementList);
									}
									// Posts are appended in array order.
									forumThreadList.add(forum);
								}

								((SearchResultVariables) obj).setPostList(forumThreadList);
							}
						} catch (Exception e) {
							// Catches any runtime or JSON error, so this conversion never throws;
							// obj is returned as filled up to the failure.
							e.printStackTrace();
						}
						return obj;
					}

					@Override
					public Variables getVariableInstance() {
						// Supplies the object that convert fills; the casts in convert hold only
						// when obj is of this type.
						return new SearchResultVariables();
					}
				});
	}
	
	
	/**
	 * Builds a Userinfo from one "searchuser" entry: uid and username, plus a VIP level derived
	 * from "medals" by the same substring order used for posts.
	 */
	private static Userinfo convertUser(JSONObject json){
		Userinfo user = new Userinfo();;
		try{
		        if (hasAndNotNull(json,"uid"))
		        	user.setUid(json.getString("uid"));
		        if (hasAndNotNull(json,"username"))
		        	user.setUsername(json.getString("username"));
		        if(hasAndNotNull(json,"medals")){
					String str = json.getString("medals");
					VIPTYPE vip = VIPTYPE.NOVIP;
					if (str.contains("275"))
						vip = VIPTYPE.OFFICIAL;
					else if (str.contains("274"))
						vip = VIPTYPE.COMPANY;
					else if (str.contains("273"))
						vip = VIPTYPE.PERSONAL;
					user.setMedals(vip);
				} else {
					user.setMedals(VIPTYPE.NOVIP);
				}
		        
		}catch(Exception e){}
		// Exceptions are ignored silently, so a partly filled user is still returned and added to
		// the list. If the failure comes before the medals step, medals stays unset.
		return user;
	}
}
