/*
 * Turns a JSON response into a MyVariables holding paging counters, a list of MyOperation entries,
 * a few URL strings and a Userinfo record. The static convert passes
 * CDFanerVO.convertJsonToCDFanerVO an anonymous JsonToVariables, which supplies a fresh
 * MyVariables and then fills it field by field from the JSON object. The hasMore flag is not read
 * from the JSON but computed from count, page and ppp, so those three are read first. The nested
 * VIPTYPE enum classifies the user from their medal string and maps each type to an integer and a
 * drawable resource.
 */
package com.galvedex.yanyu.vo.my;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private final static boolean DEBUG = true;
	private final static String TAG = "MyVariables2";

	private String bgurl;

	private int count;
	private int page;
	private int ppp;
	private String regdate;
	/**
	 * Stays null unless the response has a non-null "mylist" array. An empty array gives an empty
	 * list.
	 */
	private ArrayList<MyOperation> mylist;
	private Userinfo userinfo;
	/**
	 * Set by the parser from page, ppp and count, never from a JSON key.
	 */
	private boolean hasMore;
	private String prizetid;
	protected String storeurl;

	public String getBgurl() {
		return bgurl;
	}

	public void setBgurl(String bgurl) {
		this.bgurl = bgurl;
	}

	public String getPrizetid() {
		return prizetid;
	}

	public void setPrizetid(String prizetid) {
		this.prizetid = prizetid;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPpp() {
		return ppp;
	}

	public void setPpp(int ppp) {
		this.ppp = ppp;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public ArrayList<MyOperation> getMylist() {
		return mylist;
	}

	public void setMylist(ArrayList<MyOperation> mylist) {
		this.mylist = mylist;
	}

	/**
	 * The getter and setter read and write this class's own userinfo field, which convert fills
	 * from the "userinfo" object.
	 */
	@Override
	public Userinfo getUserinfo() {
		return userinfo;
	}

	@Override
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}
 
	/**
	 * The casts to MyVariables inside the converter hold only because getVariableInstance below
	 * creates the object passed in as vars.
	 */
	public static CDFanerVO<Variables> convert(
			final Context context,
			JSONObject jsonObj,
			CDFanerVO<Variables> appinvitation) {
		return CDFanerVO.convertJsonToCDFanerVO(context, jsonObj,
				appinvitation, new JsonToVariables<Variables>() {
					@Override
					public Variables getVariableInstance() {
						return new MyVariables();
					}

					@Override
					public Variables convert(Variables vars, JSONObject json) {
						// Any exception, such as getInt on a non-numeric value or parseLong on a
						// bad regdate, jumps to the catch at the end. The steps after the failure
						// are skipped, and vars is returned partly filled.
						try {
							if (hasAndNotNull(json, "count")) {
								((MyVariables) vars).setCount(json
										.getInt("count"));
							}
							if (hasAndNotNull(json, "ppp")) {
								((MyVariables) vars).setPpp(json.getInt("ppp"));
							}
							if (hasAndNotNull(json, "page")) {
								((MyVariables) vars).setPage(json
										.getInt("page"));
							}
							if (hasAndNotNull(json, "regdate")) {
								((MyVariables) vars).setRegdate(json
										.getString("regdate"));
							}
							// This must run after count, ppp and page are read. Example: page 2,
							// ppp 10, count 25 gives 20 < 25, so more remains. Page 3 gives 30 ≥
							// 25, so there is none. If ppp is absent it stays 0, so hasMore is
							// true whenever page and count are both positive.
							if (((MyVariables) vars).getPage() > 0
									&& ((MyVariables) vars).getCount() > 0
									&& ((MyVariables) vars).getPage()
											* ((MyVariables) vars).getPpp() < ((MyVariables) vars)
												.getCount()) {
								((MyVariables) vars).setHasMore(true);
							} else {
								((MyVariables) vars).setHasMore(false);
							}

							if (hasAndNotNull(json, "mylist")
									&& !json.isNull("mylist")) {
								JSONArray jsonArr = json
										.getJSONArray("mylist");
								convertJsonToObject(((MyVariables) vars), jsonArr);
							}

							if (hasAndNotNull(json, "prizetid")
									&& !json.isNull("prizetid")) {
								((MyVariables) vars).setPrizetid(json
										.getString("prizetid"));
							}

							if (hasAndNotNull(json, "bgurl")
									&& !json.isNull("bgurl")) {
								((MyVariables) vars).setBgurl(json
										.getString("bgurl"));
							}

							if (hasAndNotNull(json, "storeurl")
									&& !json.isNull("storeurl")) {
								((MyVariables) vars).setStoreurl(json
										.getString("storeurl"));
							}

							// Userinfo is attached to vars only at the end of this block. A
							// failure partway through leaves getUserinfo returning whatever it
							// held before.
							if (hasAndNotNull(json, "userinfo")
									&& !json.isNull("userinfo")) {
								JSONObject userinfoJSON = json
										.getJSONObject("userinfo");
								Log.v("vip", "userinfo received");
								Userinfo userinfo = new Userinfo();
								if (hasAndNotNull(userinfoJSON, "uid")) {
									userinfo.setUid(userinfoJSON
											.getString("uid"));
								}

								if (hasAndNotNull(userinfoJSON, "gender")) {
									userinfo.setGender(userinfoJSON
											.getString("gender"));
								}

								if (hasAndNotNull(userinfoJSON, "username")) {
									userinfo.setUsername(userinfoJSON
											.getString("username"));
								}

								if (hasAndNotNull(userinfoJSON, "follower")) {
									userinfo.setFollower(userinfoJSON
											.getString("follower"));
								}

								if (hasAndNotNull(userinfoJSON, "following")) {
									userinfo.setFollowing(userinfoJSON
											.getString("following"));
								}
								if (hasAndNotNull(userinfoJSON, "sightml")) {
									userinfo.setSightml(userinfoJSON
											.getString("sightml"));
								}
								if (hasAndNotNull(userinfoJSON, "is_follow")) {
									userinfo.setIsFollow(userinfoJSON
											.getString("is_follow"));
								}
								if (hasAndNotNull(userinfoJSON, "is_self")) {
									// org.json's getBoolean accepts a boolean or the strings
									// "true" and "false". Any other value throws and aborts the
									// rest of the parse.
									userinfo.setSelf(userinfoJSON
											.getBoolean("is_self"));
								}
								// favcount is taken from the top-level response object, not from
								// userinfoJSON.
								if (hasAndNotNull(json, "favcount")) {
									userinfo.setFavcount(json
											.getString("favcount"));
								}
								if (hasAndNotNull(userinfoJSON, "yanyucoin")) {
									userinfo.setCoincount(userinfoJSON
											.getString("yanyucoin"));
								}
								if (hasAndNotNull(userinfoJSON, "idcard")) {
									userinfo.setIdcard(userinfoJSON
											.getString("idcard"));
								}
								if (hasAndNotNull(userinfoJSON, "realname")) {
									userinfo.setRealname(userinfoJSON
											.getString("realname"));
								}
								if (hasAndNotNull(userinfoJSON, "email")) {
									userinfo.setEmail(userinfoJSON
											.getString("email"));
								}
								if (hasAndNotNull(userinfoJSON, "mobile")) {
									userinfo.setMobile(userinfoJSON
											.getString("mobile"));
								}
								if (hasAndNotNull(userinfoJSON, "regdate")) {
									// regdate arrives as a string holding a number. It is parsed
									// to long and formatted by Utils.getDateToYY. A non-numeric
									// value throws NumberFormatException into the outer catch.
									userinfo.setRegdate(Utils
											.getDateToYY((Long
													.parseLong(userinfoJSON
															.getString("regdate")))));
								}

								// medal ids mark the kind of verified account
								if (hasAndNotNull(userinfoJSON, "medals")) {
									String medals = userinfoJSON
											.getString("medals");
									VIPTYPE vipType = VIPTYPE.NOVIP;
									// These are substring tests checked in order, so the first
									// match wins. A medals string containing both "275" and "273"
									// yields OFFICIAL. If none matches, the type stays NOVIP.
									if (medals.contains("275")) {
										vipType = VIPTYPE.OFFICIAL;
									} else if (medals.contains("274")) {
										vipType = VIPTYPE.COMPANY;
									} else if (medals.contains("273"))
										vipType = VIPTYPE.PERSONAL;
									userinfo.setVip(vipType);
								} else {
									// A user with no medals key is always given NOVIP, so getVip
									// does not stay unset.
									userinfo.setVip(VIPTYPE.NOVIP);
								}

								if (hasAndNotNull(userinfoJSON, "regdate")) {
									userinfo.setRegdate(Utils
											.getDateToYY((Long
													.parseLong(userinfoJSON
															.getString("regdate")))));
								}

								// The same sightml value set earlier via setSightml is also stored
								// through setSig.
								if (hasAndNotNull(userinfoJSON, "sightml")) {
									userinfo.setSig(userinfoJSON
											.getString("sightml"));
								}

								((MyVariables) vars).setUserinfo(userinfo);
							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
						return vars;
					}

					// Builds a new list and replaces whatever list vars held before. Elements are
					// parsed independently, so one bad element does not stop the loop.
					private void convertJsonToObject(MyVariables vars,
							JSONArray jsonArr) {
						int len = jsonArr.length();
						final ArrayList<MyOperation> mylist = new ArrayList<MyOperation>();
						for (int i = 0; i < len; i++) {
							MyOperation operation;
							try {
								operation = new MyOperation();
								// The operation is added before its fields are read. A
								// JSONException partway through leaves a partly filled entry in
								// the list rather than dropping it.
								mylist.add(operation);
								JSONObject json = (jsonArr.getJSONObject(i));

								if (hasAndNotNull(json, "author")) {
									operation.setAuthor(json.getString("author"));
								}
								if (hasAndNotNull(json, "image")) {
									// getJSONObject throws if "image" is not an object. The catch
									// below then ends this element's parsing, so fields after it
									// stay unset.
									JSONObject imgJson = json.getJSONObject("image");
									Image image = new Image();
									if (hasAndNotNull(imgJson, "img_first")) {
										image.setImgFirst(imgJson.getString("img_first"));
									}
									if (hasAndNotNull(imgJson, "height")) {
										image.setHeight(imgJson.getString("height"));
									}
									if (hasAndNotNull(imgJson, "width")) {
										image.setWidth(imgJson.getString("width"));
									}
									operation.setImage(image);
								}
								if (hasAndNotNull(json, "authorid")) {
									operation.setAuthorid(json.getString("authorid"));
								}
								if (hasAndNotNull(json, "dateline")) {
									operation.setDateline(json.getString("dateline"));
								}
								if (hasAndNotNull(json, "dbdateline")) {
									operation.setDbdateline(json.getString("dbdateline"));
								}
								if (hasAndNotNull(json, "fid")) {
									operation.setFid(json.getString("fid"));
								}
								if (hasAndNotNull(json, "forumname")) {
									operation.setForumname(json.getString("forumname"));
								}
								if (hasAndNotNull(json, "lastpost")) {
									operation.setLastpost(json.getString("lastpost"));
								}
								if (hasAndNotNull(json, "like")) {
									// like is read as an int, while the other fields are read as
									// strings. A non-numeric value ends this element's parsing.
									operation.setLike(json.getInt("like"));
								}
								if (hasAndNotNull(json, "message")) {
									operation.setMessage(json.getString("message"));
								}
								if (hasAndNotNull(json, "mobile")) {
									operation.setMobile(json.getString("mobile"));
								}
								if (hasAndNotNull(json, "recommendtime")) {
									operation.setRecommendtime(json.getString("recommendtime"));
								}
								if (hasAndNotNull(json, "replies")) {
									operation.setReplies(json.getString("replies"));
								}
								if (hasAndNotNull(json, "subject")) {
									operation.setSubject(json.getString("subject"));
								}
								if (hasAndNotNull(json, "tid")) {
									operation.setTid(json.getString("tid"));
								}
								if (hasAndNotNull(json, "type")) {
									operation.setType(json.getString("type"));
								}
								if (hasAndNotNull(json, "views")) {
									operation.setViews(json.getString("views"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Called even when every element failed, so mylist is set to a list of
						// possibly empty operations.
						vars.setMylist(mylist);
					}
				});
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public enum VIPTYPE {
		OFFICIAL, COMPANY, PERSONAL, NOVIP;
		
		/**
		 * OFFICIAL maps to 2000, COMPANY and PERSONAL both map to 500, and NOVIP falls to the
		 * default 200. A null argument throws NullPointerException at the switch.
		 */
		public static int convert(VIPTYPE viptype) {
			int result = 200;
			switch (viptype) {
			case OFFICIAL:
				result = 2000;
				break;
			case COMPANY:
			case PERSONAL:
				result = 500;
				break;
			default:
				result = 200;
				break;
			}
			return result;
		}

		/**
		 * NOVIP returns 0, which is never a valid Android resource id. Callers must check for 0
		 * before using the result as a drawable.
		 */
		public static int getDrawableId(VIPTYPE viptype) {
			int result = 0;
			switch (viptype) {
			case OFFICIAL:
				result = R.drawable.vip_red;
				break;
			case COMPANY:
				result = R.drawable.vip_blue;
				break;
			case PERSONAL:
				result = R.drawable.vip;
				break;
			default:
				result = 0;
				break;
			}
			return result;
		}
	}
}
