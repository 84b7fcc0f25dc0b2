/*
 * Parses a page of favourite threads into FavPost items, together with the paging numbers count,
 * ppp and page and a derived hasMore flag. The callback passed to CDFanerVO.convertJsonToCDFanerVO
 * reads the numbers, decides hasMore, then converts "list" element by element. The paging logic
 * matches FavVariables, with FavPost in place of FavInfo.
 */
package com.galvedex.yanyu.vo.fav;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of favourite posts; paging fields and the post list are per instance.
 */
public class FavPostVariables extends Variables {

	private int count;
	private boolean hasMore;
	private int page;
	/**
	 * Page size from the response. It stays 0 when absent, which makes page*ppp equal 0 in the
	 * hasMore test.
	 */
	private int ppp;
	private ArrayList<FavPost> favPostList;
	private static final boolean DEBUG = true;
	private static final String TAG = "FavPostVariables";

	protected int getPpp() {
		return ppp;
	}

	protected void setPpp(int ppp) {
		this.ppp = ppp;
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

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public ArrayList<FavPost> getfavPostList() {
		return favPostList;
	}

	public void setfavPostList(ArrayList<FavPost> favPostList) {
	}

	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO,
				new JsonToVariables<Variables>() {

					public Variables getVariableInstance() {
						return new FavPostVariables();
					}

					public Variables convert(Variables obj,
							JSONObject variablesJson) {

						try {
							if (hasAndNotNull(variablesJson, "count")) {
								((FavPostVariables) obj)
										.setCount(variablesJson.getInt("count"));
							}

							if (hasAndNotNull(variablesJson, "ppp")) {
								((FavPostVariables) obj).setPpp(variablesJson
										.getInt("ppp"));
							}

							// hasMore is true only when page and count are positive and page*ppp
							// is below count. Page 1, ppp 10 and count 10 give 10 < 10, which is
							// false, so the last full page reports no more.
							if (hasAndNotNull(variablesJson, "page")) {
								((FavPostVariables) obj).setPage(variablesJson
										.getInt("page"));
							}

							// check if need to add into list
							if (((FavPostVariables) obj).getPage() > 0
									&& ((FavPostVariables) obj).getCount() > 0
									&& (((FavPostVariables) obj).getPage() * ((FavPostVariables) obj)
											.getPpp()) < ((FavPostVariables) obj)
											.getCount()) {
								((FavPostVariables) obj).setHasMore(true);
							} else {
								((FavPostVariables) obj).setHasMore(false);
							}

							if (hasAndNotNull(variablesJson, "list")
									&& !variablesJson.isNull("list")) {
								JSONArray jsonArr = variablesJson
										.getJSONArray("list");
								convertJsonToObject((FavPostVariables) obj,
										jsonArr);
							} else {
								// Clearing the list on a missing "list" stops stale posts
								// from a previous response showing.
								((FavPostVariables) obj).favPostList = null;
							}
						} catch (Exception e) {
							// A failure anywhere above, such as a non-numeric count, is logged,
							// and obj is returned with whatever was set before it.
							if (DEBUG)
								Log.e(TAG, e.getMessage(), e);
						}
						return obj;
					}

					// Each FavPost enters the list before it is parsed, so a bad element still
					// fills its slot as a partly filled post. JSONExceptions are caught per
					// element, and the loop goes on.
					private void convertJsonToObject(FavPostVariables obj,
							JSONArray jsonArr) {
						int len = jsonArr.length();
						ArrayList<FavPost> favPostAll = new ArrayList<FavPost>();

						for (int i = 0; i < len; i++) {
							try {
								FavPost favPost = new FavPost();

								favPostAll.add(favPost);

								JSONObject json = jsonArr.getJSONObject(i);
								if (hasAndNotNull(json, "title")) {
									favPost.setTitle(json.getString("title"));
								}
								if (hasAndNotNull(json, "author")) {
									favPost.setAuthor(json.getString("author"));
								}
								// dateline and replies are stored as strings, unchanged, through
								// setDate and setReply.
								if (hasAndNotNull(json, "dateline")) {
									favPost.setDate(json.getString("dateline"));
								}
								if (hasAndNotNull(json, "replies")) {
									favPost.setReply(json.getString("replies"));
								}
								// uid is stored as the author id here, but "authorid" is read
								// later and overwrites it when both keys are present.
								if (hasAndNotNull(json, "uid")) {
									favPost.setAuthorid(json.getString("uid"));
								}
								if (hasAndNotNull(json, "tid")) {
									favPost.setTid(json.getString("tid"));
								}
								if (hasAndNotNull(json, "favid")) {
									favPost.setFavid(json.getString("favid"));
								}
								if (hasAndNotNull(json, "views")) {
									favPost.setView(json.getString("views"));
								}
								if (hasAndNotNull(json, "authorid")) {
									favPost.setAuthorid(json.getString("authorid"));
								}
								if (hasAndNotNull(json, "special")) {
									favPost.setSpecial(json.getString("special"));
								}
								if (hasAndNotNull(json, "subject")) {
									favPost.setSubject(json.getString("subject"));
								}
								// The medals string is tested by substring in the order 275, 274,
								// 273, and the first match wins, so a string holding both 275 and
								// 273 yields OFFICIAL. No match, or no medals key at all, gives
								// NOVIP.
								if (hasAndNotNull(json, "medals")) {
									
									String str = json.getString("medals");
									MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
									if (str.contains("275")) {
										vip = MyVariables.VIPTYPE.OFFICIAL;
									} else if (str.contains("274")) {
										vip = MyVariables.VIPTYPE.COMPANY;
									} else if (str.contains("273")) {
										vip = MyVariables.VIPTYPE.PERSONAL;
									}
									favPost.setMedals(vip);
								}else{
									favPost.setMedals(MyVariables.VIPTYPE.NOVIP);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						obj.favPostList = favPostAll;
					}
				});
	}

}
