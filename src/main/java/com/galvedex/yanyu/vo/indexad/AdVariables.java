/*
 * Parses the forum_recommend array of a JSON response into ForumRecommend objects held on an
 * AdVariables instance. convert2AdInfo passes CDFanerVO.convertJsonToCDFanerVO an anonymous
 * JsonToVariables: getVariableInstance supplies a fresh AdVariables, and convert fills it from the
 * variables JSON. Every field of every entry is copied as a string, and the finished list replaces
 * forumRecommendList in a single assignment.
 */
package com.galvedex.yanyu.vo.indexad;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.square.ForumRecommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdVariables extends Variables {
	private static final String TAG = "AdVariables";
	private static final boolean DEBUG = true;

	private static final long serialVersionUID = 1L;

	/**
	 * Null until a response carrying a non-null forum_recommend is converted; entries keep the
	 * order of the JSON array.
	 */
	private List<ForumRecommend> forumRecommendList;

	public List<ForumRecommend> getForumRecommendList() {
		return forumRecommendList;
	}

	public void setForumRecommendList(List<ForumRecommend> forumRecommendList) {
		this.forumRecommendList = forumRecommendList;
	}

	@Override
	public String toString() {
		return "AdVariables [forumRecommendList=" + forumRecommendList + "]";
	}

	/**
	 * 将及按得到的广告轮播图信息，转换为CDFanerVO<Variables>信息库
	 * 
	 * @param context
	 *            Context
	 * @param json
	 *            JSONObject
	 * @param squareInfo
	 *            CDFanerVO<Variables>
	 * @return CDFanerVO<Variables>
	 */
	public static CDFanerVO<Variables> convert2AdInfo(Context context, JSONObject json, CDFanerVO<Variables> squareInfo) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, squareInfo, new JsonToVariables<Variables>() {
			@Override
			public Variables getVariableInstance() {
				// Must return an AdVariables, because convert below casts obj to that type to
				// store the list.
				return new AdVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					// A missing or JSON-null forum_recommend leaves forumRecommendList untouched,
					// so a response without it yields null rather than an empty list, while an
					// empty array yields an empty list.
					if (hasAndNotNull(variablesJson, "forum_recommend") && !variablesJson.isNull("forum_recommend")) {
						List<ForumRecommend> forumRecommendList = new ArrayList<ForumRecommend>();
						JSONArray forumRecommendJsonArray = variablesJson.getJSONArray("forum_recommend");
						// Builds one ForumRecommend per array element, in array order;
						// getJSONObject throws if an element is not an object, which ends the
						// whole loop.
						for (int i = 0; i < forumRecommendJsonArray.length(); i++) {
							ForumRecommend forumRecommend = new ForumRecommend();
							JSONObject forumRecommendJson = forumRecommendJsonArray.getJSONObject(i);
							// Each key is copied only when present, so an absent key leaves the
							// matching ForumRecommend field at its default; getString returns
							// numbers as text, so a bid of 12 is stored as "12".
							if (hasAndNotNull(forumRecommendJson, "bid")) {
								forumRecommend.setBid(forumRecommendJson.getString("bid"));
							}
							if (hasAndNotNull(forumRecommendJson, "displayorder")) {
								forumRecommend.setDisplayOrder(forumRecommendJson.getString("displayorder"));
							}
							if (hasAndNotNull(forumRecommendJson, "enddate")) {
								forumRecommend.setEnddate(forumRecommendJson.getString("enddate"));
							}
							if (hasAndNotNull(forumRecommendJson, "id")) {
								forumRecommend.setId(forumRecommendJson.getString("id"));
							}
							if (hasAndNotNull(forumRecommendJson, "idtype")) {
								forumRecommend.setIdtype(forumRecommendJson.getString("idtype"));
							}
							if (hasAndNotNull(forumRecommendJson, "itemid")) {
								forumRecommend.setItemid(forumRecommendJson.getString("itemid"));
							}
							if (hasAndNotNull(forumRecommendJson, "itemtype")) {
								forumRecommend.setItemtype(forumRecommendJson.getString("itemtype"));
							}
							if (hasAndNotNull(forumRecommendJson, "makethumb")) {
								forumRecommend.setMakethumb(forumRecommendJson.getString("makethumb"));
							}
							if (hasAndNotNull(forumRecommendJson, "pic")) {
								forumRecommend.setPic(forumRecommendJson.getString("pic"));
							}
							if (hasAndNotNull(forumRecommendJson, "picflag")) {
								forumRecommend.setPicflag(forumRecommendJson.getString("picflag"));
							}
							if (hasAndNotNull(forumRecommendJson, "related")) {
								forumRecommend.setRelated(forumRecommendJson.getString("related"));
							}
							if (hasAndNotNull(forumRecommendJson, "showstyle")) {
								forumRecommend.setShowstyle(forumRecommendJson.getString("showstyle"));
							}
							if (hasAndNotNull(forumRecommendJson, "startdate")) {
								forumRecommend.setStartdate(forumRecommendJson.getString("startdate"));
							}
							if (hasAndNotNull(forumRecommendJson, "summary")) {
								forumRecommend.setSummary(forumRecommendJson.getString("summary"));
							}
							if (hasAndNotNull(forumRecommendJson, "thumbpath")) {
								forumRecommend.setThumbpath(forumRecommendJson.getString("thumbpath"));
							}
							if (hasAndNotNull(forumRecommendJson, "title")) {
								forumRecommend.setTitle(forumRecommendJson.getString("title"));
							}
							if (hasAndNotNull(forumRecommendJson, "url")) {
								forumRecommend.setUrl(forumRecommendJson.getString("url"));
							}
							// The list is attached to obj only after the loop completes, so a
							// failure on any element discards every element parsed before it.
							forumRecommendList.add(forumRecommend);
						}
						((AdVariables) obj).setForumRecommendList(forumRecommendList);
					}
				} catch (Exception e) {
					// The exception is only printed, and obj is still returned, so the caller gets
					// an AdVariables whose list is either complete or left as it was.
					e.printStackTrace();

				}
				return obj;
			}

		});

	}
}
