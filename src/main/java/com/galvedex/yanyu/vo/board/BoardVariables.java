/*
 * Parses a board listing into three lists: categories from "catlist", forums from "forumlist" and
 * favourites from "forum_favlist". convert hands CDFanerVO.convertJsonToCDFanerVO a callback that
 * creates a blank BoardVariables and fills it, and each private static helper builds one item from
 * one JSON object. One try block covers all three lists, so a JSONException in an earlier list
 * leaves the later lists unset. The helpers catch their own errors and return partly filled items.
 */
package com.galvedex.yanyu.vo.board;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardVariables extends Variables {

	private static final long serialVersionUID = 1L;
	private ArrayList<MainBoard> boardMain;
	private ArrayList<SubBoard> boardSub;
	private ArrayList<FavInfo> favList;
	private static final boolean DEBUG = true;
	private static final String TAG = "BoardVariables";

	public ArrayList<FavInfo> getFavList() {
		return favList;
	}

	public void setFavList(ArrayList<FavInfo> favList) {
		this.favList = favList;
	}

	public ArrayList<MainBoard> getBoardMain() {
		return boardMain;
	}

	public void setBoardMain(ArrayList<MainBoard> boardMain) {
		this.boardMain = boardMain;
	}

	public ArrayList<SubBoard> getBoardSub() {
		return boardSub;
	}

	public void setBoardSub(ArrayList<SubBoard> boardSub) {
		this.boardSub = boardSub;
	}

	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> cdfaner) {

		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
				new JsonToVariables<Variables>() {

					public Variables getVariableInstance() {
						return new BoardVariables();
					}

					public Variables convert(Variables obj,
							JSONObject variablesJson) {

						try {
							// The instanceof test skips a "catlist" that is not an array, for
							// example an object, instead of letting getJSONArray throw. The
							// resulting list keeps the order of the JSON array.
							if (hasAndNotNull(variablesJson, "catlist")
									&& (variablesJson.get("catlist") instanceof JSONArray)) {
								JSONArray arr = variablesJson
										.getJSONArray("catlist");
								int len = arr.length();
								ArrayList<MainBoard> mainB = new ArrayList<MainBoard>();
								for (int i = 0; i < len; i++) {
									mainB.add(BoardVariables.convert(arr.getJSONObject(i)));
								}
								((BoardVariables) obj).setBoardMain(mainB);
							}

							if (hasAndNotNull(variablesJson, "forumlist")
									&& (variablesJson.get("forumlist") instanceof JSONArray)) {
								JSONArray arr = variablesJson
										.getJSONArray("forumlist");
								int len = arr.length();

								ArrayList<SubBoard> subB = new ArrayList<SubBoard>();
								for (int i = 0; i < len; i++) {
									subB.add(convertSub(arr.getJSONObject(i)));
								}
								((BoardVariables) obj).setBoardSub(subB);
							}

							// Favourites arrive as a JSON object keyed by some id, not as an
							// array. Only entries whose value is itself an object are converted,
							// and any other value is passed over silently.
							if (hasAndNotNull(variablesJson, "forum_favlist")) {

								JSONObject Favarr = variablesJson
										.getJSONObject("forum_favlist");
								ArrayList<FavInfo> favInfos = new ArrayList<FavInfo>();
								for (@SuppressWarnings("unchecked")
								Iterator<String> iter = Favarr.keys(); iter
										.hasNext();) {
									String key = (String) iter.next();
									if (Favarr.get(key) instanceof JSONObject) {									
										favInfos.add(convertFav(Favarr.getJSONObject(key)));
									}
								}
								((BoardVariables) obj).setFavList(favInfos);
							}

						} catch (JSONException e) {
							if (DEBUG)
								Log.e(TAG, e.getMessage(), e);
						}
						return obj;
					}
				});

	}

	/**
	 * Builds one category, and each key is optional. The "forums" array is read element by element
	 * with getString, so numeric ids become strings. setForums runs only after the whole array is
	 * read, so a bad element leaves forums unset rather than half filled.
	 */
	private static MainBoard convert(JSONObject json) {
		MainBoard plaza = new MainBoard();
		try {
			if (hasAndNotNull(json, "fid")) {
				plaza.setFid(json.getString("fid"));
			}
			if (hasAndNotNull(json, "name")) {
				plaza.setName(json.getString("name"));
			}
			if (hasAndNotNull(json, "forums")) {
				JSONArray arr = json.getJSONArray("forums");

				ArrayList<String> fids = new ArrayList<String>();
				for (int i = 0; i < arr.length(); i++) {
					fids.add(arr.getString(i));
				}
				plaza.setForums(fids);
			}

		} catch (Exception e) {
			if (DEBUG)
				Log.e(TAG, e.getMessage(), e);
		}

		return plaza;
	}

	/**
	 * Copies the five optional string fields of one forum, keeping todayposts and good as strings,
	 * not numbers. Any failure is logged, and the item is still returned.
	 */
	private static SubBoard convertSub(JSONObject json) {
		SubBoard plaza = new SubBoard();
		try {

			if (hasAndNotNull(json, "fid")) {
				plaza.setFid(json.getString("fid"));
			}
			if (hasAndNotNull(json, "name")) {
				plaza.setName(json.getString("name"));
			}
			if (hasAndNotNull(json, "icon")) {
				plaza.setIcon(json.getString("icon"));
			}
			if (hasAndNotNull(json, "todayposts")) {
				plaza.setTodayposts(json.getString("todayposts"));
			}
			if (hasAndNotNull(json, "good")) {
				plaza.setGood(json.getString("good"));
			}

		} catch (Exception e) {
			if (DEBUG)
				Log.e(TAG, e.getMessage(), e);
		}

		return plaza;
	}

	/**
	 * Reads the same fields that FavVariables reads for its list items: favid, id, idtype and
	 * title, each optional.
	 */
	private static FavInfo convertFav(JSONObject json) {
		FavInfo plaza = new FavInfo();
		try {

			if (hasAndNotNull(json, "favid")) {
				plaza.setFavid(json.getString("favid"));
			}
			if (hasAndNotNull(json, "id")) {
				plaza.setId(json.getString("id"));
			}
			if (hasAndNotNull(json, "idtype")) {
				plaza.setIdtype(json.getString("idtype"));
			}
			if (hasAndNotNull(json, "title")) {
				plaza.setTitle(json.getString("title"));
			}
		} catch (Exception e) {
			if (DEBUG)
				Log.e(TAG, e.getMessage(), e);
		}
		return plaza;
	}
}
