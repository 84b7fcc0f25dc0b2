/*
 * Holds the parsed data of a forum thread detail response and builds it from JSON.
 * convertResponseToDetail passes CDFanerVO.convertJsonToCDFanerVO a converter. Its
 * getVariableInstance creates an empty ThreadDetailVariables, and its convert fills that object
 * from the variables JSON one optional section at a time: the special activity with its applicant
 * lists, forum id and name, cached post numbers, posts with attachments, likers, the thread
 * record, suggested threads and pictures, and the tip result. Each section is set only if its key
 * is present, so the getters return null for any section the response lacked. All sections share
 * one try block, so an exception stops parsing of later sections while earlier ones stay set.
 */
package com.galvedex.yanyu.vo.threaddetail;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result object for a thread detail request. All section fields start null and are filled through
 * the setters by the converter below, so callers must handle null for any section the response
 * omitted.
 */
public class ThreadDetailVariables extends Variables {
	private static final long serialVersionUID = 1L;
	/**
	 * Event data parsed from special_activity; it stays null unless the response carries that key.
	 */
	private ThreadActivity activity;
	/**
	 * Raw strings from cache_custominfo_postno, kept in response order without further parsing.
	 */
	private ArrayList<String> cacheCustominfoPostno = null;
	/**
	 * Posts in the order of the postlist array; an empty array yields an empty list, while a
	 * missing key leaves null.
	 */
	private ArrayList<Post> postList = null;
	/**
	 * Thread resolves to the thread model in this package, not java.lang.Thread, because a
	 * same-package type shadows java.lang and the setters used below only exist on that model.
	 */
	private Thread thread = null;
	private String fid = null;
	private String fname = null;
	/**
	 * Filled from suggestedreading and suggestedpic respectively; they have no explicit
	 * initializer but are null by default all the same.
	 */
	private ArrayList<SuggesteThread>  suggesteThread;
	private ArrayList<SuggestePic>  suggestePic;
	/**
	 * Users from like_list; each entry keeps only uid, username and followmutual.
	 */
	private ArrayList<UserModel> likePerson = null;
	
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	/**
	 * Tip total and entries from the dashang key; null when the key is absent.
	 */
	private DaShangResult daShangResult;
	
	
	public DaShangResult getDaShangResult() {
		return daShangResult;
	}
	public void setDaShangResult(DaShangResult daShangResult) {
		this.daShangResult = daShangResult;
	}
	public ArrayList<SuggesteThread> getSuggesteThread() {
		return suggesteThread;
	}
	public void setSuggesteThread(ArrayList<SuggesteThread> suggesteThread) {
		this.suggesteThread = suggesteThread;
	}
	public ArrayList<SuggestePic> getSuggestePic() {
		return suggestePic;
	}
	public void setSuggestePic(ArrayList<SuggestePic> suggestePic) {
		this.suggestePic = suggestePic;
	}
	public ArrayList<String> getCacheCustominfoPostno() {
		return cacheCustominfoPostno;
	}
	public void setCacheCustominfoPostno(ArrayList<String> cacheCustominfoPostno) {
		this.cacheCustominfoPostno = cacheCustominfoPostno;
	}
	public ArrayList<Post> getPostList() {
		return postList;
	}
	public void setPostList(ArrayList<Post> postList) {
		this.postList = postList;
	}
	public Thread getThread() {
		return thread;
	}
	public void setThread(Thread thread) {
		this.thread = thread;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public ThreadActivity getActivity() {
		return activity;
	}
	public void setActivity(ThreadActivity activity) {
		this.activity = activity;
	}
	public ArrayList<UserModel> getLikePerson() {
		return likePerson;
	}
	public void setLikePerson(ArrayList<UserModel> likePerson) {
		this.likePerson = likePerson;
	}
	/**
	 * Parses a thread detail response into threadDetail. The envelope handling is left to
	 * CDFanerVO.convertJsonToCDFanerVO, and this method supplies the converter for the variables
	 * part; context, response and threadDetail pass through unchanged.
	 */
	public static CDFanerVO<Variables> convertResponseToDetail(final Context context,final JSONObject response, 
			final CDFanerVO<Variables> threadDetail){
		return CDFanerVO.convertJsonToCDFanerVO(context, response, threadDetail,
				new JsonToVariables<Variables>() {
					// Fills the given instance in place and returns it. Sections are read in a
					// fixed order, from special_activity through dashang. Each setter runs only
					// after its section has parsed, so a section is stored whole or not at all.
					@Override
					public Variables convert(Variables threadDetailVariables,
							JSONObject variablesJson) {
						// One try covers every section, so any JSONException or ClassCastException
						// skips all later sections, and the partly filled object is still returned
						// below.
						try {
							//hdApplyList
							if (hasAndNotNull(variablesJson,"special_activity")&&
									!variablesJson.isNull("special_activity")) {
								// A fresh ThreadActivity is attached only after all its fields and
								// applicant lists have parsed, so a failure inside the block
								// leaves activity null.
								ThreadActivity activity=new ThreadActivity();
								JSONObject activityJson=variablesJson.getJSONObject("special_activity");
								if (hasAndNotNull(activityJson, "activityclose")) {
									// getInt and getLong accept numbers or numeric strings. A
									// non-numeric value throws and, through the outer catch, ends
									// the whole conversion.
									activity.setActivityclose(activityJson.getInt("activityclose"));
								}
								
	
								if (hasAndNotNull(activityJson, "class")) {
									// The JSON key is class, which is a reserved word in Java, so
									// it is stored through setStrClass.
									activity.setStrClass(activityJson.getString("class"));
								}
								if (hasAndNotNull(activityJson, "applied")) {
									activity.setApplied(activityJson.getLong("applied"));
								}
								if (hasAndNotNull(activityJson, "starttimefrom")) {
									activity.setStarttimefrom(activityJson.getString("starttimefrom"));
								}
								if (hasAndNotNull(activityJson, "aboutmembers")) {
									activity.setAboutmembers(activityJson.getInt("aboutmembers"));
								}
								
								if (hasAndNotNull(activityJson, "number")) {
									activity.setNumber(activityJson.getInt("number"));
								}
								
								if (hasAndNotNull(activityJson, "starttimeto")) {
									activity.setStarttimeto(activityJson.getString("starttimeto"));
								}
								if (hasAndNotNull(activityJson, "place")) {
									activity.setPlace(activityJson.getString("place"));
								}
								if (hasAndNotNull(activityJson, "allapplynum")) {
									activity.setAllapplynum(activityJson.getLong("allapplynum"));
								}
								if (hasAndNotNull(activityJson, "expiration")) {
									activity.setExpiration(activityJson.getString("expiration"));
								}
								
								
								if (hasAndNotNull(activityJson, "thumb")) {
									activity.setThumb(activityJson.getString("thumb"));
								}
								
								
								if (hasAndNotNull(activityJson, "coverurl")) {
									activity.setCoverurl(activityJson.getString("coverurl"));
								}
								// list and jsonArr are reused by the three applicant blocks. Each
								// block assigns a new ArrayList, so the activity never holds the
								// same list under two setters.
								List<HdApply> list;
								JSONArray jsonArr;
								// Rejected applicants keep only the uid and are stored through
								// setDelete.
								if (hasAndNotNull(activityJson, "applylistreject")) {
									list=new ArrayList<HdApply>();
									jsonArr = activityJson.getJSONArray("applylistreject");
									// Every array element must be an object, because getJSONObject
									// throws on any other value.
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.getJSONObject(i);
										HdApply apply=new HdApply();
										if (hasAndNotNull(obj, "uid")) {
											apply.setUid(obj.getString("uid"));
										}
										list.add(apply);
									}
									activity.setDelete(list);
								}
								
								
								
								// Main applicant list. It reads the top-level applicant fields
								// plus the nested ufielddata.userfield profile values.
								if (hasAndNotNull(activityJson, "applylist")) {
									list=new ArrayList<HdApply>();
									jsonArr = activityJson.getJSONArray("applylist");
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.getJSONObject(i);
										HdApply apply=new HdApply();
										if (hasAndNotNull(obj, "uid")) {
											apply.setUid(obj.getString("uid"));
										}
										if (hasAndNotNull(obj, "username")) {
											apply.setUsername(obj.getString("username"));
										}
										if (hasAndNotNull(obj, "dateline")) {
											apply.setDateline(obj.getString("dateline"));
										}
										if (hasAndNotNull(obj, "applyid")) {
											apply.setApplyid(obj.getString("applyid"));
										}
										
										if (hasAndNotNull(obj, "message")) {
											apply.setMessage(obj.getString("message"));
										}
										
										//ufielddata->userfield->realname
										if (hasAndNotNull(obj, "ufielddata")) {
											// Profile values sit two levels down, ufielddata then
											// userfield. If either level is missing, realname,
											// mobile, qq and gender stay unset while the top-level
											// fields are kept.
											JSONObject data=obj.getJSONObject("ufielddata");
											if (hasAndNotNull(data, "userfield")) {
												JSONObject userdata=data.getJSONObject("userfield");
												//如果有realname
												if (hasAndNotNull(userdata, "realname")) {
													apply.setRealname(userdata.getString("realname"));
												}
												
												if (hasAndNotNull(userdata, "mobile")) {
													apply.setMobile(userdata.getString("mobile"));
												}
												if (hasAndNotNull(userdata, "qq")) {
													apply.setQq(userdata.getString("qq"));
												}
												if (hasAndNotNull(userdata, "gender")) {
													apply.setGender(userdata.getString("gender"));
												}
											}
										}
										list.add(apply);
									}
									activity.setApplylist(list);
								}
								
								
								
								// Verified applicants go through the same steps as applylist but
								// are stored through setApplyverifylist.
								if (hasAndNotNull(activityJson, "applylistverified")) {
									list=new ArrayList<HdApply>();
									jsonArr = activityJson.getJSONArray("applylistverified");
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.getJSONObject(i);
										HdApply apply=new HdApply();
										if (hasAndNotNull(obj, "uid")) {
											apply.setUid(obj.getString("uid"));
										}
										if (hasAndNotNull(obj, "username")) {
											apply.setUsername(obj.getString("username"));
										}
										if (hasAndNotNull(obj, "dateline")) {
											apply.setDateline(obj.getString("dateline"));
										}
										if (hasAndNotNull(obj, "applyid")) {
											apply.setApplyid(obj.getString("applyid"));
										}
										if (hasAndNotNull(obj, "message")) {
											apply.setMessage(obj.getString("message"));
										}
										
										//ufielddata->userfield->realname
										if (hasAndNotNull(obj, "ufielddata")) {
											JSONObject data=obj.getJSONObject("ufielddata");
											if (hasAndNotNull(data, "userfield")) {
												JSONObject userdata=data.getJSONObject("userfield");
												//如果有realname
												if (hasAndNotNull(userdata, "realname")) {
													apply.setRealname(userdata.getString("realname"));
												}
												
												if (hasAndNotNull(userdata, "mobile")) {
													apply.setMobile(userdata.getString("mobile"));
												}
												if (hasAndNotNull(userdata, "qq")) {
													apply.setQq(userdata.getString("qq"));
												}
												if (hasAndNotNull(userdata, "gender")) {
													apply.setGender(userdata.getString("gender"));
												}
											}
										}
										list.add(apply);
									}
									activity.setApplyverifylist(list);
								}
								
								
								((ThreadDetailVariables)threadDetailVariables).setActivity(activity);
							}
							
							
							// fid and fname are stored as the strings given, with no check on
							// their format.
							if (hasAndNotNull(variablesJson, "fid")) {
								((ThreadDetailVariables) threadDetailVariables)
										.setFid(variablesJson.getString("fid"));
							}
							
							if (hasAndNotNull(variablesJson, "fname")) {
								((ThreadDetailVariables) threadDetailVariables)
										.setFname(variablesJson.getString("fname"));
							}
							
							// Elements are read with getString, so numeric entries are kept in
							// their string form.
							if (hasAndNotNull(variablesJson, "cache_custominfo_postno")&&
									!variablesJson.isNull("cache_custominfo_postno")) {
								JSONArray jsonArr = variablesJson
										.getJSONArray("cache_custominfo_postno");
								ArrayList<String> cacheCustominfoPostno = new ArrayList<String>();
								for (int i = 0; i < jsonArr.length(); i++) {
									cacheCustominfoPostno.add(jsonArr.getString(i));
									
								}
								((ThreadDetailVariables) threadDetailVariables)
										.setCacheCustominfoPostno(cacheCustominfoPostno);
							}
							if (hasAndNotNull(variablesJson,"postlist")&&
									!variablesJson.isNull("postlist")) {
								JSONArray jsonArr = variablesJson
										.getJSONArray("postlist");
								// Every Post field is optional and kept as a string; an absent key
								// leaves that field untouched on the new Post.
								ArrayList<Post> postList = new ArrayList<Post>();
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject postJson = jsonArr.getJSONObject(i);
									Post post = new Post();
									if (hasAndNotNull(postJson, "adminid")) {
										post.setAdminid(postJson.getString("adminid"));
									}
									
									if (hasAndNotNull(postJson, "anonymous")) {
										post.setAnonymous(postJson.getString("anonymous"));
									}
									
									if (hasAndNotNull(postJson, "attachment")) {
										post.setAttachment(postJson.getString("attachment"));
									}
									if (hasAndNotNull(postJson, "author")) {
										post.setAuthor(postJson.getString("author"));
									}
									if (hasAndNotNull(postJson, "authorid")) {
										post.setAuthorid(postJson.getString("authorid"));
									}
									if (hasAndNotNull(postJson, "dateline")) {
										post.setDateline(postJson.getString("dateline"));
									}
									if (hasAndNotNull(postJson, "dbdateline")) {
										post.setDbdateline(postJson.getString("dbdateline"));
									}
									if (hasAndNotNull(postJson, "email")) {
										post.setEmail(postJson.getString("email"));
									}
									if (hasAndNotNull(postJson, "first")) {
										post.setFirst(postJson.getString("first"));
									}
									if (hasAndNotNull(postJson, "groupid")) {
										post.setGroupid(postJson.getString("groupid"));
									}
									if (hasAndNotNull(postJson, "memberstatus")) {
										post.setMemberstatus(postJson.getString("memberstatus"));
									}
									if (hasAndNotNull(postJson, "message")) {
										post.setMessage(postJson.getString("message"));
									}
									if (hasAndNotNull(postJson, "number")) {
										post.setNumber(postJson.getString("number"));
									}
									if (hasAndNotNull(postJson, "pid")) {
										post.setPid(postJson.getString("pid"));
									}
									if (hasAndNotNull(postJson, "status")) {
										post.setStatus(postJson.getString("status"));
									}
									if (hasAndNotNull(postJson, "tid")) {
										post.setTid(postJson.getString("tid"));
									}
									
									if (hasAndNotNull(postJson, "useip")) {
										// The JSON key is useip, stored through setUserip.
										post.setUserip(postJson.getString("useip"));
									}
									if (hasAndNotNull(postJson, "username")) {
										post.setUsername(postJson.getString("username"));
									}
									if (hasAndNotNull(postJson, "voice")) {
										post.setVoice(postJson.getString("voice"));
									}
									if (hasAndNotNull(postJson, "voice_length")) {
										post.setVoiceLength(postJson.getString("voice_length"));
									}
									
									//medals, e.g. {"medals":"76,275"}
									//275 official, 274 company, 273 personal
									
									if (hasAndNotNull(postJson, "medals")) {
										// The medal string is searched by substring, with 275
										// checked before 274 and 274 before 273. Example: "76,275"
										// contains 275 and gives OFFICIAL. "273,274" has no 275,
										// matches 274 and gives COMPANY. "76" matches none and
										// stays NOVIP.
										String str=postJson.getString("medals");
										MyVariables.VIPTYPE vip=MyVariables.VIPTYPE.NOVIP;
										if (str.contains("275")) {
											vip=MyVariables.VIPTYPE.OFFICIAL;
										}else if (str.contains("274")) {
											vip=MyVariables.VIPTYPE.COMPANY;
										}else if (str.contains("273")) {
											vip=MyVariables.VIPTYPE.PERSONAL;
										}
										post.setMedals(vip);
									}else {
										// Posts without medals are set to NOVIP explicitly, so
										// every parsed post carries a medal value.
										post.setMedals(MyVariables.VIPTYPE.NOVIP);
									}
									// imageList stays unset when the key is missing; an empty
									// array gives an empty list.
									if (hasAndNotNull(postJson, "imagelist")&&!postJson.isNull("imagelist")) {
										ArrayList<String> imageList = new ArrayList<String>();
										
										JSONArray imageJsonArr = postJson.getJSONArray("imagelist");
										for (int j = 0; j < imageJsonArr.length(); j++) {
											imageList.add(imageJsonArr.getString(j));
										}
										post.setImageList(imageList);
									} 
									
									if (hasAndNotNull(postJson, "location")&&!postJson.isNull("location")) {
										JSONObject locJsonObject = postJson.getJSONObject("location");
										// These six location values are read without presence
										// checks. Each key must exist in the location object, or
										// the exception ends the conversion at the outer catch and
										// drops this post and all later sections.
										LocInfo loc = new LocInfo();
										loc.setUid(locJsonObject.getString("uid"));
										loc.setPid(locJsonObject.getString("pid"));
										loc.setTid(locJsonObject.getString("tid"));
										loc.setMapx(locJsonObject.getString("mapx"));
										loc.setMapy(locJsonObject.getString("mapy"));
										loc.setLocation(locJsonObject.getString("location"));
										post.setLocInfo(loc);
									}
									
									if (hasAndNotNull(postJson, "attachments")&&!postJson.isNull("attachments")) {
										// Attachments arrive as an object keyed by id rather than
										// as an array. The keys themselves are not stored, and the
										// list order follows the keys iterator.
										JSONObject attachmentsJsonObject = postJson.getJSONObject("attachments");
										ArrayList<ForumVOAttachment> attachementsList = new ArrayList<ForumVOAttachment>();
										Iterator<String> keys = attachmentsJsonObject.keys();
										while (keys.hasNext()) {
											String key = keys.next();
											// Each value under a key must itself be an object, or
											// getJSONObject throws.
											JSONObject attachmentJson = attachmentsJsonObject.getJSONObject(key);
											ForumVOAttachment attachment = new ForumVOAttachment();
											if (hasAndNotNull(attachmentJson, "aid")) {
												attachment.setAid(attachmentJson.getString("aid"));
											}
											if (hasAndNotNull(attachmentJson, "attachment")) {
												attachment.setAttachement(attachmentJson.getString("attachment"));
											}
											if (hasAndNotNull(attachmentJson, "dateline")) {
												attachment.setDateline(attachmentJson.getString("dateline"));
											}
											if (hasAndNotNull(attachmentJson, "description")) {
												attachment.setDescription(attachmentJson.getString("description"));
											}
											if (hasAndNotNull(attachmentJson, "display_order")) {
												attachment.setDisplayOrder(attachmentJson.getString("display_order"));
											}
											if (hasAndNotNull(attachmentJson, "filename")) {
												attachment.setFilename(attachmentJson.getString("filename"));
											}
											if (hasAndNotNull(attachmentJson, "filesize")) {
												attachment.setFilesize(attachmentJson.getString("filesize"));
											}
											if (hasAndNotNull(attachmentJson, "height")) {
												attachment.setHeight(attachmentJson.getString("height"));
											}
											if (hasAndNotNull(attachmentJson, "isimage")) {
												attachment.setIsimage(attachmentJson.getString("isimage"));
											}
											if (hasAndNotNull(attachmentJson, "picid")) {
												attachment.setPicid(attachmentJson.getString("picid"));
											}
											if (hasAndNotNull(attachmentJson, "pid")) {
												attachment.setPid(attachmentJson.getString("pid"));
											}
											if (hasAndNotNull(attachmentJson, "price")) {
												attachment.setPrice(attachmentJson.getString("price"));
											}
											if (hasAndNotNull(attachmentJson, "readperm")) {
												attachment.setReadperm(attachmentJson.getString("readperm"));
											}
											if (hasAndNotNull(attachmentJson, "remote")) {
												attachment.setRemote(attachmentJson.getString("remote"));
											}
											
											if (hasAndNotNull(attachmentJson, "thumb")) {
												attachment.setThumb(attachmentJson.getString("thumb"));
											}
											
											if (hasAndNotNull(attachmentJson, "tid")) {
												attachment.setTid(attachmentJson.getString("tid"));
											}
											if (hasAndNotNull(attachmentJson, "uid")) {
												attachment.setUid(attachmentJson.getString("uid"));
											}
											if (hasAndNotNull(attachmentJson, "url")) {
												attachment.setUrl(attachmentJson.getString("url"));
											}
											if (hasAndNotNull(attachmentJson, "width")) {
												attachment.setWidth(attachmentJson.getString("width"));
											}
											
											attachementsList.add(attachment);
										}
										// The list is set even when empty, as for an attachments
										// object with no keys.
										post.setAttachements(attachementsList);
									}
									
									
									
									
									
									// The post is added only after all its optional parts have
									// parsed, so a failure inside any of them drops this post and
									// every later section.
									postList.add(post);
								}
								((ThreadDetailVariables) threadDetailVariables)
										.setPostList(postList);
							}
							
							if (hasAndNotNull(variablesJson,"like_list")&&
									!variablesJson.isNull("like_list")) {
									// Liker entries follow the same present-and-not-null rule as
									// the other sections; an empty array stores an empty list.
									JSONArray jsonArr = variablesJson
									.getJSONArray("like_list");
							
									ArrayList<UserModel> likeList = new ArrayList<UserModel>();
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject postJson = jsonArr.getJSONObject(i);
										// Each entry becomes a UserModel with only these three
										// fields; any other keys in the entry are ignored.
										UserModel likePerson = new UserModel();
										if (hasAndNotNull(postJson, "uid")) {
											likePerson.setUid(postJson.getString("uid"));
										}
										if (hasAndNotNull(postJson, "username")) {
											likePerson.setUsername(postJson.getString("username"));
										}
										if (hasAndNotNull(postJson, "followmutual")) {
											likePerson.setFollowmutual(postJson.getString("followmutual"));
										}
										likeList.add(likePerson);
									}
									((ThreadDetailVariables) threadDetailVariables)
									.setLikePerson(likeList);
							}
							
							if (hasAndNotNull(variablesJson,"thread")&&
									!variablesJson.isNull("thread")) {
								// Counters such as replies, views and like are kept as strings,
								// not parsed to numbers.
								Thread thread = new Thread();
								JSONObject threadJson = variablesJson
										.getJSONObject("thread");
								if (hasAndNotNull(threadJson, "attachment")) {
									thread.setAttachment(threadJson.getString("attachment"));
								}
								if (hasAndNotNull(threadJson, "author")) {
									thread.setAuthor(threadJson.getString("author"));
								}
								if (hasAndNotNull(threadJson, "summary")) {
									thread.setSummary(threadJson.getString("summary"));
								}
								if (hasAndNotNull(threadJson, "authorid")) {
									thread.setAuthorid(threadJson.getString("authorid"));
								}
								if (hasAndNotNull(threadJson, "like")) {
									thread.setLike(threadJson.getString("like"));
								}
								if (hasAndNotNull(threadJson, "price")) {
									thread.setPrice(threadJson.getString("price"));
								}
								if (hasAndNotNull(threadJson, "recommend_add")) {
									thread.setRecommendAdd(threadJson.getString("recommend_add"));
								}
								if (hasAndNotNull(threadJson, "replies")) {
									thread.setReplies(threadJson.getString("replies"));
								}
								if (hasAndNotNull(threadJson, "subject")) {
									thread.setSubject(threadJson.getString("subject"));
								}
								if (hasAndNotNull(threadJson, "tid")) {
									thread.setTid(threadJson.getString("tid"));
								}
								if (hasAndNotNull(threadJson, "views")) {
									thread.setViews(threadJson.getString("views"));
								}
								if (hasAndNotNull(threadJson, "isfav")) {
									thread.setIsFav(threadJson.getString("isfav"));
								}
								
								((ThreadDetailVariables) threadDetailVariables)
										.setThread(thread);
							}
							
							if (hasAndNotNull(variablesJson,"suggestedreading")&&
									!variablesJson.isNull("suggestedreading")) {
								
								// Entries carry pic, title and url at the top level, with tid, fid
								// and special nested under fields.
								ArrayList<SuggesteThread> st=new ArrayList<SuggesteThread>();
								JSONArray threadJson = variablesJson
								.getJSONArray("suggestedreading");
								
								for(int i = 0; i< threadJson.length(); i++) {
									
									JSONObject single = threadJson.getJSONObject(i);
									SuggesteThread singlest =new SuggesteThread();
									
									if (hasAndNotNull(single, "pic")) {
										singlest.setPic(single.getString("pic"));
									}
									
									if (hasAndNotNull(single, "title")) {
										singlest.setTitle(single.getString("title"));
									}
									
									// A failure while reading fields has no local catch here, so
									// it ends the whole conversion; the suggestedpic loop below
									// handles the same case differently.
									if (hasAndNotNull(single, "fields")) {
										JSONObject fields = single.getJSONObject("fields");
										if (hasAndNotNull(fields, "tid")) {
											singlest.setTid(fields.getString("tid"));
										}
										
										if (hasAndNotNull(fields, "fid")) {
											singlest.setFid(fields.getString("fid"));
										}
										if (hasAndNotNull(fields, "special")) {
											singlest.setSpecial(fields.getString("special"));
										}
										
									}
									
									
									if (hasAndNotNull(single, "url")) {
										singlest.setUrl(single.getString("url"));
									}
								st.add(singlest);	
								}
								((ThreadDetailVariables) threadDetailVariables)
								.setSuggesteThread(st);
							}
							
							
							
							
							if (hasAndNotNull(variablesJson,"suggestedpic")&&
									!variablesJson.isNull("suggestedpic")) {
								
								// Same layout as suggestedreading, parsed into SuggestePic
								// objects.
								ArrayList<SuggestePic> st=new ArrayList<SuggestePic>();
								JSONArray threadJson = variablesJson
								.getJSONArray("suggestedpic");
								
								for(int i = 0; i< threadJson.length(); i++) {
									
									JSONObject single = threadJson.getJSONObject(i);
									SuggestePic singlest =new SuggestePic();
									
									if (hasAndNotNull(single, "pic")) {
										singlest.setPic(single.getString("pic"));
									}
									
									if (hasAndNotNull(single, "title")) {
										singlest.setTitle(single.getString("title"));
									}
									// This inner try keeps a bad fields value from aborting the
									// conversion. The error is printed, tid, fid and special may
									// be left partly set, and the entry still gets its url and
									// joins the list.
									try {
										
									
									if (hasAndNotNull(single, "fields")) {
										JSONObject fields = single.getJSONObject("fields");
										if (hasAndNotNull(fields, "tid")) {
											singlest.setTid(fields.getString("tid"));
										}
										
										if (hasAndNotNull(fields, "fid")) {
											singlest.setFid(fields.getString("fid"));
										}
										if (hasAndNotNull(fields, "special")) {
											singlest.setSpecial(fields.getString("special"));
										}
										
									}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									if (hasAndNotNull(single, "url")) {
										singlest.setUrl(single.getString("url"));
									}
								st.add(singlest);	
								}
								((ThreadDetailVariables) threadDetailVariables)
								.setSuggestePic(st);
							}
							
							if (hasAndNotNull(variablesJson,"dashang")&&
									!variablesJson.isNull("dashang")) {
								// The result object is stored even when neither total nor list is
								// present, so getDaShangResult is non-null whenever the dashang
								// key exists.
								DaShangResult daShangResult=new DaShangResult();
								
								JSONObject dashangJson = variablesJson
								.getJSONObject("dashang");
								
								if (hasAndNotNull(dashangJson, "total")) {
									// total is kept as the string given, not parsed to a number.
									String total = dashangJson.getString("total");
									daShangResult.setTotal(total);
								}
								// Without a list key the result has a total but no entries list.
								if (hasAndNotNull(dashangJson, "list")) {
									//get daShangList
									ArrayList<DaShangModel> dashangList=new ArrayList<DaShangModel>();
									JSONArray dashangListJson = dashangJson.getJSONArray("list");
									for (int i = 0; i < dashangListJson.length(); i++) {
										JSONObject single = dashangListJson.getJSONObject(i);
										DaShangModel model=new DaShangModel();
										if (hasAndNotNull(single, "fromusername")) {
											// fromusername is stored as the user name.
											model.setUserName(single.getString("fromusername"));
										}
										
										if (hasAndNotNull(single, "fromuid")) {
											model.setFromuid(single.getString("fromuid"));
										}
										
										if (hasAndNotNull(single, "yyb")) {
											// The yyb value is stored as the coin count, and
											// content as the reason.
											model.setCoinNum(single.getString("yyb"));
										}
										if (hasAndNotNull(single, "content")) {
											model.setReason(single.getString("content"));
										}
										dashangList.add(model);
									}
									
									daShangResult.setDaShangList(dashangList);
									
								}
								
								((ThreadDetailVariables) threadDetailVariables)
								.setDaShangResult(daShangResult);
							}
							
						} catch (Exception e) {
							// Errors are only printed, and the caller gets no signal that later
							// sections were skipped.
							e.printStackTrace();
						}
						// Returns the same instance it received, filled as far as parsing got.
						return threadDetailVariables;
					}

					@Override
					public Variables getVariableInstance() {
						// Supplies the empty instance that convert fills. Every cast in convert
						// depends on the instance being a ThreadDetailVariables; any other type
						// would throw ClassCastException and be swallowed by the outer catch.
						return new ThreadDetailVariables();
					}
				});
	}
        
}
