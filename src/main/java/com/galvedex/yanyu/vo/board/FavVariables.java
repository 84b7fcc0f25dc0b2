/*
 * Parses a page of the user's favourites: the paging numbers count, ppp and page, a derived
 * hasMore flag, and a list of FavInfo items taken from "list". The callback given to
 * CDFanerVO.convertJsonToCDFanerVO reads the numbers first, because hasMore is computed from them
 * before the list is read.
 */
package com.galvedex.yanyu.vo.board;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的收藏
public class FavVariables extends Variables {

	private static final long serialVersionUID = -3397340633909445619L;
	/**
	 * Total number of favourites reported by the response. It is zero when the key is absent.
	 */
	private int count;
	private boolean hasMore;
	private int page;
	/**
	 * Items per page. It is only set from the response and is read by the hasMore test.
	 */
	private int ppp;
	/**
	 * Held per instance, so each parsed response keeps its own list.
	 */
	private ArrayList<FavInfo> favList;
	private static final boolean DEBUG = true;
	private static final String TAG = "FavVariables";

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

	public ArrayList<FavInfo> getfavList() {
		return favList;
	}

	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO,
				new JsonToVariables<Variables>() {

					public Variables getVariableInstance() {
						return new FavVariables();
					}

					public Variables convert(Variables obj,
							JSONObject variablesJson) {

						try {
							// getInt throws on a value that cannot be read as a number, and the
							// single catch then skips hasMore and the list.
							if (hasAndNotNull(variablesJson, "count")) {
								((FavVariables) obj).setCount(variablesJson
										.getInt("count"));
							}

							if (hasAndNotNull(variablesJson, "ppp")) {
								((FavVariables) obj).setPpp(variablesJson
										.getInt("ppp"));
							}

							// The hasMore test that follows needs count, ppp and page together.
							// With page 2, ppp 20 and count 45, 2×20 = 40 < 45 gives true, while
							// page 3 gives 60 ≥ 45 and so false. A missing ppp stays 0, so any
							// positive page and count give true.
							if (hasAndNotNull(variablesJson, "page")) {
								((FavVariables) obj).setPage(variablesJson
										.getInt("page"));
							}

							// check if need to add into list
							if (((FavVariables) obj).getPage() > 0
									&& ((FavVariables) obj).getCount() > 0
									&& (((FavVariables) obj).getPage() * ((FavVariables) obj)
											.getPpp()) < ((FavVariables) obj)
											.getCount()) {
								((FavVariables) obj).setHasMore(true);
							} else {
								((FavVariables) obj).setHasMore(false);
							}

							if (hasAndNotNull(variablesJson, "list")
									&& !variablesJson.isNull("list")) {
								JSONArray jsonArr = variablesJson
										.getJSONArray("list");
								convertJsonToObject((FavVariables) obj, jsonArr);
							} else {
								// Missing or null "list" leaves this instance without a list.
								((FavVariables) obj).favList = null;
							}
						} catch (Exception e) {
							if (DEBUG)
								Log.e(TAG, e.getMessage(), e);
						}
						return obj;
					}

					// Each FavInfo is added before its fields are read, so an element that fails
					// to parse still leaves an empty or partly filled item in its slot, and later
					// elements keep their indexes. The finished list replaces favList only after
					// the loop.
					private void convertJsonToObject(FavVariables obj,
							JSONArray jsonArr) {
						int len = jsonArr.length();
						ArrayList<FavInfo> favAll = new ArrayList<FavInfo>();
						for (int i = 0; i < len; i++) {
							try {
								FavInfo favInfo = new FavInfo();

								favAll.add(favInfo);

								JSONObject json = jsonArr.getJSONObject(i);
								if (hasAndNotNull(json, "favid")) {
									favInfo
											.setFavid(json.getString("favid"));
								}
								if (hasAndNotNull(json, "id")) {
									favInfo.setId(json.getString("id"));
								}
								if (hasAndNotNull(json, "idtype")) {
									favInfo.setIdtype(json.getString("idtype"));
								}
								if (hasAndNotNull(json, "title")) {
									favInfo.setTitle(json.getString("title"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						obj.favList = favAll;
					}
				});
	}

}
