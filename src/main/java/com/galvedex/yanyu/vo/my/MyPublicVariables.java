/*
 * Parses one JSON page of thread-like items (subject, author, tid, views, replies) into a
 * MyPublicVariables instance. The static convert gives CDFanerVO.convertJsonToCDFanerVO an
 * anonymous JsonToVariables that both creates the instance and fills it. It reads the paging
 * counts first, then derives hasMore from them, then builds the item list in convertJsonToObject.
 * Parse errors are logged rather than thrown, so the caller can receive a partly filled object.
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

public class MyPublicVariables extends Variables {

	private final static String TAG = "MyPublicVariables";
	private final static boolean DEBUG = true;
	private int count;
	/**
	 * Multiplied by page and compared with count to decide hasMore; it stays 0 when the response
	 * has no ppp key.
	 */
	private int  ppp; 
	private int page;
	/**
	 * Set only by the converter from page, ppp and count; no JSON key maps to it directly.
	 */
	private boolean hasMore;
	/**
	 * Held per instance, so each parsed page keeps its own list.
	 */
	private ArrayList<MyPublic> MyPublicList;
	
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
	public ArrayList<MyPublic> getMyPublicList() {
		return MyPublicList;
	}
	public void setMyPublicList(ArrayList<MyPublic> MyPublicList) {
		this.MyPublicList = MyPublicList;
	}
    /**
     * convert json to variables
     */
	public static CDFanerVO<Variables> convert(final Context context, final JSONObject response, final CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyPublicVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					// Each paging key is read only when present and non-null, so a missing key
					// leaves that field at its default of 0.
					if(hasAndNotNull(variablesJson, "count")){
						((MyPublicVariables)obj).setCount(variablesJson.getInt("count"));
					}
					if(hasAndNotNull(variablesJson, "ppp")){
						((MyPublicVariables)obj).setPpp(variablesJson.getInt("ppp"));
					}
					if(hasAndNotNull(variablesJson, "page")){
						((MyPublicVariables)obj).setPage(variablesJson.getInt("page"));
					}
					// hasMore needs both page and count above zero, otherwise it is false.
					// Example: page 2, ppp 10, count 25 gives 20 < 25, so true; page 3 gives 30,
					// so false. With ppp left at 0 the product is 0, so any positive count yields
					// true.
					if(((MyPublicVariables)obj).getPage() > 0 && ((MyPublicVariables)obj).getCount() > 0){
						if(((MyPublicVariables)obj).getPage()*((MyPublicVariables)obj).getPpp() < ((MyPublicVariables)obj).getCount()){
							((MyPublicVariables)obj).setHasMore(true);
						} else {
							((MyPublicVariables)obj).setHasMore(false);
						}
					} else {
						((MyPublicVariables)obj).setHasMore(false);
					}
					if(hasAndNotNull(variablesJson, "list") && !variablesJson.isNull("list")){
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						// If list holds something other than an array, getJSONArray throws, and
						// the catch below skips the list assignment.
						convertJsonToObject((MyPublicVariables) obj, jsonArr);
					} else {
						// An absent or null list leaves this object's list null, so no items
						// are shown for this page.
						((MyPublicVariables)obj).setMyPublicList(null);
					}
				} catch (Exception e) {
					// Any exception skips the remaining steps, but fields set before it are kept
					// and the object is still returned.
					Log.e(TAG, e.getMessage(), e);
				}

				return obj;
			}
			
			private void convertJsonToObject(MyPublicVariables obj, JSONArray jsonArr) {
				int len = jsonArr.length();
				
				ArrayList<MyPublic> MyPublicAll = new ArrayList<MyPublic>();
				
				for (int i = 0; i < len; i++) {
					try {
						MyPublic MyPublic = new MyPublic();
						// The item is added before its fields are read, so an entry whose JSON
						// fails partway stays in the list with only the fields set so far, and the
						// loop moves on to the next index.
						MyPublicAll.add(MyPublic);
						JSONObject json = jsonArr.getJSONObject(i);
						
						if(hasAndNotNull(json, "subject")){
							MyPublic.setSubject(json.getString("subject"));
						}
						if(hasAndNotNull(json, "author")){
							MyPublic.setAuthor(json.getString("author"));
						}
						if(hasAndNotNull(json, "dateline")){
							MyPublic.setDateline(json.getString("dateline"));
						}
						if(hasAndNotNull(json, "authorid")){
							MyPublic.setAuthorid(json.getString("authorid"));
						}
						if(hasAndNotNull(json, "tid")){
							MyPublic.setTid(json.getString("tid"));
						}
						if(hasAndNotNull(json, "views")){
							MyPublic.setView(json.getString("views"));
						}
						if(hasAndNotNull(json, "replies")){
							MyPublic.setReply(json.getString("replies"));
						}
						if(hasAndNotNull(json, "closed")){
							MyPublic.setClose(json.getString("closed"));
						}
						
						if(hasAndNotNull(json, "medals")){
							String curr_medals = json.getString("medals");
							// The medals string is checked for three codes in a fixed order and
							// the first match wins; a string with none of them, or a missing
							// medals key, gives NOVIP.
							MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
							if (curr_medals.contains("275")) {
								vip = MyVariables.VIPTYPE.OFFICIAL;
							} else if (curr_medals.contains("274")) {
								vip = MyVariables.VIPTYPE.COMPANY;
							} else if (curr_medals.contains("273")) {
								vip = MyVariables.VIPTYPE.PERSONAL;
							}
							MyPublic.setMedals(vip);
						}else{
							MyPublic.setMedals(MyVariables.VIPTYPE.NOVIP);
						}
						
						// Logs every parsed item at verbose level under the tag "post".
						Log.v("post",MyPublic.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only a fully built list is published, set on this object in one
				// step.
				obj.setMyPublicList(MyPublicAll);
			}
		});
	}
}
