/*
 * Parses one JSON page of reply entries into a MyRepliesVariables instance. It uses the same
 * two-part JsonToVariables pattern as the other variables classes: one part makes a fresh instance
 * and the other maps the JSON onto it. The paging fields are read and hasMore is computed from
 * them before the list is handled. Because the public list setter does nothing, the converter
 * writes MyRepliesList directly, and that is the only path that changes it.
 */
package com.galvedex.yanyu.vo.my;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRepliesVariables extends Variables {

	private final static String TAG = "MyRepliesVariables";
	private final static boolean DEBUG = true;
	private int count;
	/**
	 * Used only in the hasMore test as page times ppp; it remains 0 if the JSON omits it.
	 */
	private int  ppp; 
	private int page;
	private boolean hasMore;
	/**
	 * Per instance, so each parsed response keeps its own list; a parse or null assignment only
	 * affects that instance.
	 */
	private ArrayList<MyReplies> MyRepliesList;
	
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
	public ArrayList<MyReplies> getMyRepliesList() {
		return MyRepliesList;
	}
	/**
	 * This setter ignores its argument; the list is only changed by the converter writing the
	 * field directly.
	 */
	public void setMyRepliesList(ArrayList<MyReplies> MyRepliesList) {
	}
    /**
     * convert json to variables
     */
	public static CDFanerVO<Variables> convert(final Context context, final JSONObject response, final CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyRepliesVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					// A key that is missing or null keeps the field's previous value, which is 0
					// on a new instance.
					if(hasAndNotNull(variablesJson, "count")){
						((MyRepliesVariables)obj).setCount(variablesJson.getInt("count"));
					}
					if(hasAndNotNull(variablesJson, "ppp")){
						((MyRepliesVariables)obj).setPpp(variablesJson.getInt("ppp"));
					}
					if(hasAndNotNull(variablesJson, "page")){
						((MyRepliesVariables)obj).setPage(variablesJson.getInt("page"));
					}
					// Example: page 1, ppp 20, count 15 gives 20 < 15, false, so no further page.
					// Page 1, ppp 20, count 45 gives true. A page or count of 0 forces false
					// without the multiplication.
					if(((MyRepliesVariables)obj).getPage() > 0 && ((MyRepliesVariables)obj).getCount() > 0){
						if(((MyRepliesVariables)obj).getPage()*((MyRepliesVariables)obj).getPpp() < ((MyRepliesVariables)obj).getCount()){
							((MyRepliesVariables)obj).setHasMore(true);
						} else {
							((MyRepliesVariables)obj).setHasMore(false);
						}
					} else {
						((MyRepliesVariables)obj).setHasMore(false);
					}
					if(hasAndNotNull(variablesJson, "list") && !variablesJson.isNull("list")){
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						// A non-array list value makes getJSONArray throw; that is caught below
						// and the list field is left untouched.
						convertJsonToObject((MyRepliesVariables) obj, jsonArr);
					} else {
						// An absent or null list clears this instance's list so no replies are
						// shown for this response.
						((MyRepliesVariables)obj).MyRepliesList = null;
					}
				} catch (Exception e) {
					// A failure here stops the remaining parsing but still returns obj, so callers
					// must cope with partly set paging fields.
					Log.e(TAG, e.getMessage(), e);
				}

				return obj;
			}
			
			private void convertJsonToObject(MyRepliesVariables obj, JSONArray jsonArr) {
				int len = jsonArr.length();
				
				ArrayList<MyReplies> MyRepliesAll = new ArrayList<MyReplies>();
				
				for (int i = 0; i < len; i++) {
					try {
						MyReplies MyReplies = new MyReplies();
						// Appending before parsing means a JSONException on one element still
						// leaves a partial MyReplies at that position, keeping list indexes
						// aligned with the JSON array.
						MyRepliesAll.add(MyReplies);
						JSONObject json = jsonArr.getJSONObject(i);
						
						if(hasAndNotNull(json, "subject")){
							MyReplies.setSubject(json.getString("subject"));
						}
						if(hasAndNotNull(json, "author")){
							MyReplies.setAuthor(json.getString("author"));
						}
						if(hasAndNotNull(json, "dateline")){
							MyReplies.setDateline(json.getString("dateline"));
						}
						if(hasAndNotNull(json, "authorid")){
							MyReplies.setAuthorid(json.getString("authorid"));
						}
						if(hasAndNotNull(json, "tid")){
							MyReplies.setTid(json.getString("tid"));
						}
						if(hasAndNotNull(json, "views")){
							MyReplies.setView(json.getString("views"));
						}
						if(hasAndNotNull(json, "replies")){
							MyReplies.setReply(json.getString("replies"));
						}
						// Unlike the public-thread items, these entries read special and have no
						// closed field.
						if(hasAndNotNull(json, "special")){
							MyReplies.setSpecial(json.getString("special"));
						}
						if(hasAndNotNull(json, "medals")){
							String curr_medals = json.getString("medals");
							// Defaults to NOVIP, then takes the first of the three checked codes
							// found in the medals string.
							MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
							if (curr_medals.contains("275")) {
								vip = MyVariables.VIPTYPE.OFFICIAL;
							} else if (curr_medals.contains("274")) {
								vip = MyVariables.VIPTYPE.COMPANY;
							} else if (curr_medals.contains("273")) {
								vip = MyVariables.VIPTYPE.PERSONAL;
							}
							MyReplies.setMedals(vip);
						}else{
							MyReplies.setMedals(MyVariables.VIPTYPE.NOVIP);
						}	
					} catch (JSONException e) {
						// A bad element is reported on the standard error stream and skipped; the
						// other elements are still parsed.
						e.printStackTrace();
					}
				}
				// Assigned to the field directly because setMyRepliesList does nothing.
				obj.MyRepliesList = MyRepliesAll;
			}
		});
	}
}
