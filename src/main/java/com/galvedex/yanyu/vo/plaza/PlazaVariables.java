/*
 * Builds a PlazaVariables from the variables section of a server JSON response. It holds three
 * lists of Plaza items, the user's favourites, and board categories that each list their
 * sub-boards. The static convert hands CDFanerVO.convertJsonToCDFanerVO a callback that creates
 * the instance and then fills it. The callback reads plaza_ad, plaza_keywords and
 * plaza_keywords_pic through the private convert, forum_favlist through convertFav, forumlist
 * through convertSub, and finally catlist through convertMain. convertMain links each category to
 * the SubBoards parsed from forumlist, so forumlist must be read before catlist.
 */
package com.galvedex.yanyu.vo.plaza;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.adapter.BottomBoardAdapter;
import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.galvedex.yanyu.vo.my.MyVariables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list field stays null until its key is present in the response and has the expected JSON
 * type, so callers must be ready for null as well as for an empty list.
 */
public class PlazaVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private ArrayList<Plaza> plazaAd;
	private ArrayList<Plaza> plazaKeywords;
	private ArrayList<Plaza> plazaKeywordsPic;
	private ArrayList<FavInfo> favInfos;
	private ArrayList<BottomBoardAdapter.BoardCat> boards;
	private static final String TAG = "PlazaVariables";

	/**
	 * Controls whether parse errors are written to the log with Log.e; the parsing path does not
	 * depend on it.
	 */
	private static final boolean DEBUG = true;

	public ArrayList<FavInfo> getFavInfos() {
		return favInfos;
	}

	public void setFavInfos(ArrayList<FavInfo> favInfos) {
		this.favInfos = favInfos;
	}

	public ArrayList<BottomBoardAdapter.BoardCat> getBoards() {
		return boards;
	}

	public void setBoards(ArrayList<BottomBoardAdapter.BoardCat> boards) {
		this.boards = boards;
	}



	public ArrayList<Plaza> getPlazaAd() {
		return plazaAd;
	}

	public void setPlazaAd(ArrayList<Plaza> plazaAd) {
		this.plazaAd = plazaAd;
	}



	public ArrayList<Plaza> getPlazaKeywords() {
		return plazaKeywords;
	}

	public void setPlazaKeywords(ArrayList<Plaza> plazaKeywords) {
		this.plazaKeywords = plazaKeywords;
	}

	public ArrayList<Plaza> getPlazaKeywordsPic() {
		return plazaKeywordsPic;
	}

	public void setPlazaKeywordsPic(ArrayList<Plaza> plazaKeywordsPic) {
		this.plazaKeywordsPic = plazaKeywordsPic;
	}


	/**
	 * 描述：转换为CDFanerVO<Variables>
	 * 
	 * @param context
	 * @param response
	 * @param cdfaner
	 * @return
	 */
	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> cdfaner) {
		// The anonymous JsonToVariables supplies both the empty instance and the filling step, and
		// convertJsonToCDFanerVO receives the result of that filling.
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
				new JsonToVariables<Variables>() {

					@Override
					public Variables getVariableInstance() {
						// Returning a PlazaVariables here is what makes the later (PlazaVariables)
						// obj casts in convert succeed.
						return new PlazaVariables();
					}

					@Override
					public Variables convert(Variables obj,
							JSONObject variablesJson) {
						// One try covers every key, so a JSONException stops all later keys while
						// setters that already ran are kept. For example, a bad forum_favlist
						// leaves boards null but plazaAd set.
						try {
							if (PlazaVariables.hasAndNotNull(variablesJson,
									"plaza_ad")) {
								// A value that is not an array, such as an object or a string,
								// leaves plazaAd null instead of throwing.
								if (variablesJson.get("plaza_ad") instanceof JSONArray) {
									JSONArray array = variablesJson
											.getJSONArray("plaza_ad");
									int length = array.length();

									ArrayList<Plaza> pads = new ArrayList<Plaza>();
									// getJSONObject(i) throws if an element is not an object, and
									// that aborts the whole callback and not just this list.
									for (int i = 0; i < length; i++) {
										JSONObject json = array
												.getJSONObject(i);
										Plaza ad = PlazaVariables
												.convert(json);
										pads.add(ad);
									}
									((PlazaVariables) obj).setPlazaAd(pads);
								}
							}
							if (PlazaVariables.hasAndNotNull(variablesJson,
									"plaza_keywords")) {
								if (variablesJson.get("plaza_keywords") instanceof JSONArray) {
									JSONArray array = variablesJson
											.getJSONArray("plaza_keywords");
									int length = array.length();

									ArrayList<Plaza> plazaKeywords = new ArrayList<Plaza>();
									for (int i = 0; i < length; i++) {

										JSONObject json = array
												.getJSONObject(i);
										Plaza ad = PlazaVariables
												.convert(json);
										plazaKeywords.add(ad);
									}
									((PlazaVariables) obj)
											.setPlazaKeywords(plazaKeywords);
								}
							}
							if (PlazaVariables.hasAndNotNull(variablesJson,
									"plaza_keywords_pic")) {
								if (variablesJson.get("plaza_keywords_pic") instanceof JSONArray) {
									Log.v("parse index board", "plaza");
									JSONArray array = variablesJson
											.getJSONArray("plaza_keywords_pic");
									int length = array.length();

									ArrayList<Plaza> plazaKeywordsPic = new ArrayList<Plaza>();
									for (int i = 0; i < length; i++) {
										JSONObject json = array
												.getJSONObject(i);
										Plaza ad = PlazaVariables
												.convert(json);
										plazaKeywordsPic.add(ad);
									}
									((PlazaVariables) obj)
											.setPlazaKeywordsPic(plazaKeywordsPic);
								}
							}
							// all starts empty, so a response with catlist but no usable forumlist
							// still yields categories, each with no items.
							List<SubBoard> all = new ArrayList<SubBoard>();
							if (PlazaVariables.hasAndNotNull(variablesJson,
									"forum_favlist")) {
								JSONObject Favarr = variablesJson
										.getJSONObject("forum_favlist");
								ArrayList<FavInfo> favInfos = new ArrayList<FavInfo>();
								// The keys of forum_favlist are discarded and only values that are
								// JSON objects become FavInfo entries, in the order JSONObject
								// iterates its keys.
								for (Iterator keys = Favarr.keys(); keys
										.hasNext(); ) {
									String key = (String) keys.next();

									if (Favarr.get(key) instanceof JSONObject) {
										favInfos.add(PlazaVariables
												.convertFav(Favarr
														.getJSONObject(key)));
									}
								}
								((PlazaVariables) obj).setFavInfos(favInfos);
							}
							List<Plaza> additional = new ArrayList<Plaza>();

							if (PlazaVariables.hasAndNotNull(variablesJson,
									"forumlist")) {
								if (variablesJson.get("forumlist") instanceof JSONArray) {
									JSONArray arr = variablesJson
											.getJSONArray("forumlist");
									int length = arr.length();
									final List<SubBoard> subB = new ArrayList<SubBoard>();
									for (int i = 0; i < length; i++) {
										final SubBoard temp = PlazaVariables.convertSub(arr
												.getJSONObject(i));
										subB.add(temp);

									}
									// all now holds every parsed sub-board in response order, and
									// convertMain searches it by fid.
									all = subB;
								}
							}
                            for (SubBoard b:all){
                            }
                            // Categories are read only after forumlist so that all already holds
                            // the sub-boards they refer to.
                            if (PlazaVariables.hasAndNotNull(variablesJson,
									"catlist")) {
								if (variablesJson.get("catlist") instanceof JSONArray) {
									JSONArray arr = variablesJson
											.getJSONArray("catlist");

									ArrayList<BottomBoardAdapter.BoardCat> bc = convertMain(arr,all);

									((PlazaVariables) obj).setBoards(bc);
								}
							}
						} catch (JSONException e) {
							if (DEBUG) {
								Log.e(TAG, e.getMessage(), e);
							}
						}

						return obj;
					}
				});
	}

	/**
	 * Turns each catlist entry into a BoardCat whose items are the SubBoards from all whose fid
	 * matches the category's forums list, in the order of that list. For example, forums ["2","5"]
	 * with only fid 5 in all gives a single item, because unmatched fids are dropped without
	 * notice.
	 */
	private static ArrayList<BottomBoardAdapter.BoardCat> convertMain(JSONArray json,List<SubBoard> all) {
		ArrayList<BottomBoardAdapter.BoardCat> temp = new ArrayList<BottomBoardAdapter.BoardCat>();
		for (int i = 0; i < json.length(); i++) {
			try {
				BottomBoardAdapter.BoardCat cat = new BottomBoardAdapter.BoardCat();
				JSONObject single = (JSONObject) json.getJSONObject(i);
				if (hasAndNotNull(single, "name")) {
					String name = single.getString("name");
                    // A category with exactly this name is skipped through continue, so it never
                    // reaches temp.
                    if("爱心联盟".equals(name))continue;
					cat.setName(name);
				}

				if (hasAndNotNull(single, "forums")) {
				JSONArray fids = single.getJSONArray("forums");
                // The fids are compared as strings, so "05" and "5" do not match. Each fid scans
                // all, so the cost grows with fids times sub-boards.
                for (int j = 0; j < fids.length(); j++) {
                    Log.v("subboard", fids.getString(j));
                    for (SubBoard sub : all) {
                        if (sub.getFid().equals(fids.getString(j))) {
                            cat.getItems().add(sub);

                            // Only the first SubBoard with the fid is added, even if all contains
                            // duplicates.
                            break;
                        }

                    }
                }
                }
				// Only reached when the entry parsed without a JSONException. A malformed category
				// is printed and skipped, and the remaining categories continue.
				temp.add(cat);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return temp;
	}

	/**
	 * Copies up to six string fields. A missing key leaves that field at its default, and because
	 * every Exception is caught, a partly filled SubBoard is still returned and never null.
	 */
	private static SubBoard convertSub(JSONObject json) {
		final SubBoard plaza = new SubBoard();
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
			if (hasAndNotNull(json, "description")) {
				plaza.setDescription(json.getString("description"));
			}

		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return plaza;
	}
	/**
	 * Works like convertSub for favourites: it reads four optional string fields and returns the
	 * FavInfo even when parsing fails partway.
	 */
	private static FavInfo convertFav(JSONObject json) {
		final FavInfo plaza = new FavInfo();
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
			if (DEBUG) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return plaza;
	}

	/**
	 * Copies the flat string fields of one plaza item, then the author and statistics fields
	 * nested under fields. Any exception leaves the item partly filled but still returns it.
	 */
	private static Plaza convert(JSONObject json) {
		final Plaza plaza = new Plaza();
		try {
			if (hasAndNotNull(json, "bid")) {
				plaza.setBid(json.getString("bid"));
			}
			if (hasAndNotNull(json, "displayorder")) {
				plaza.setDisplayorder(json.getString("displayorder"));
			}
			if (hasAndNotNull(json, "enddate")) {
				plaza.setEnddate(json.getString("enddate"));
			}
			if (hasAndNotNull(json, "id")) {
				plaza.setId(json.getString("id"));
			}
			if (hasAndNotNull(json, "idtype")) {
				plaza.setIdtype(json.getString("idtype"));
			}
			if (hasAndNotNull(json, "itemid")) {
				plaza.setItemid(json.getString("itemid"));
			}
			if (hasAndNotNull(json, "itemtype")) {
				plaza.setItemtype(json.getString("itemtype"));
			}
			if (hasAndNotNull(json, "makethumb")) {
				plaza.setMakethumb(json.getString("makethumb"));
			}
			if (hasAndNotNull(json, "pic")) {
				plaza.setPic(json.getString("pic"));
			}
			if (hasAndNotNull(json, "picflag")) {
				plaza.setPicflag(json.getString("picflag"));
			}
			if (hasAndNotNull(json, "related")) {
				plaza.setRelated(json.getString("related"));
			}
			if (hasAndNotNull(json, "showstyle")) {
				plaza.setShowstyle(json.getString("showstyle"));
			}
			if (hasAndNotNull(json, "startdate")) {
				plaza.setStartdate(json.getString("startdate"));
			}
			if (hasAndNotNull(json, "summary")) {
				plaza.setSummary(json.getString("summary"));
			}
			if (hasAndNotNull(json, "thumbpath")) {
				plaza.setThumbpath(json.getString("thumbpath"));
			}
			if (hasAndNotNull(json, "title")) {
				plaza.setTitle(json.getString("title"));
			}
			if (hasAndNotNull(json, "url")) {
				plaza.setUrl(json.getString("url"));
			}
			// medals is set only inside this block, so when fields itself is absent the item keeps
			// whatever default Plaza gives medals.
			if (hasAndNotNull(json, "fields")) {
				JSONObject fields = json.getJSONObject("fields");
				if (hasAndNotNull(fields, "author")) {
					plaza.setAuthor(fields.getString("author"));
				}
				if (hasAndNotNull(fields, "authorid")) {
					plaza.setAuthorid(fields.getString("authorid"));
				}
				if (hasAndNotNull(fields, "views")) {
					plaza.setViews(fields.getString("views"));
				}
				if (hasAndNotNull(fields, "replies")) {
					plaza.setReplies(fields.getString("replies"));
				}
				if (hasAndNotNull(fields, "dateline")) {
					plaza.setDateline(fields.getString("dateline"));
				}
				if (hasAndNotNull(fields, "lastpost")) {
					plaza.setLastpost(fields.getString("lastpost"));
				}
				if (hasAndNotNull(fields, "special")) {
					plaza.setSpecial(fields.getString("special"));
				}
				// The checks are substring tests tried in order, so "275" wins over the others.
				// For example, "273,275" gives OFFICIAL, and any value that merely contains one of
				// these digit runs also matches.
				if (hasAndNotNull(fields, "medals")) {
					String vipStr = fields.getString("medals");
					MyVariables.VIPTYPE  vip = MyVariables.VIPTYPE.NOVIP;
					if(vipStr.contains("275"))vip = MyVariables.VIPTYPE.OFFICIAL;
					else if(vipStr.contains("274")) vip = MyVariables.VIPTYPE.COMPANY;
					else if(vipStr.contains("273")) vip = MyVariables.VIPTYPE.PERSONAL;

					plaza.setMedals(vip);
				}else{
					// When fields is present but has no medals, the item is set explicitly to
					// NOVIP.
					plaza.setMedals(MyVariables.VIPTYPE.NOVIP);
				}
			}

		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return plaza;
	}

}
