/*
 * Holds one page of a followed-users list and fills it from response JSON. convert passes
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables whose getVariableInstance supplies a
 * FollowVariables and whose convert casts that same object back. That convert reads the paging
 * numbers, derives hasMore from them, then turns the "list" array into FollowUser objects. Any
 * exception in convert is logged and the partly filled object is still returned.
 */
package com.galvedex.yanyu.vo.follow;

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

public class FollowVariables extends Variables {

	private static final long serialVersionUID = 1L;
	private int count;
	private int page;
	private int ppp;
	private boolean hasMore;
	/**
	 * Stays null until a response with a non-null "list" is converted; an empty array gives an
	 * empty ArrayList, not null.
	 */
	private ArrayList<FollowUser> FollowUserList;
	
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
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public ArrayList<FollowUser> getFollowUserList() {
		return FollowUserList;
	}
	public void setFollowUserList(ArrayList<FollowUser> followUserList) {
		FollowUserList = followUserList;
	}
	
	private final static boolean DEBUG = true;
	private final static String TAG = "FollowVariables";
	
	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> squareInfo) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, squareInfo,
				new JsonToVariables<Variables>() {

					@Override
					public Variables convert(Variables obj, JSONObject variablesJson) {
						try{
							if(hasAndNotNull(variablesJson, "count")){
								((FollowVariables)obj).setCount(variablesJson.getInt("count"));
							}
							
							if(hasAndNotNull(variablesJson, "ppp")){
								((FollowVariables)obj).setPpp(variablesJson.getInt("ppp"));
							}
							
							if(hasAndNotNull(variablesJson, "page")){
								((FollowVariables)obj).setPage(variablesJson.getInt("page"));
							}
							
							// Computed only after count, ppp and page are read, since it uses all
							// three. Example: page 2, ppp 20, count 45 gives 40 < 45, so hasMore
							// is true; page 3 gives 60, so false. If ppp is absent it stays 0 on a
							// new instance, so the product is 0 and hasMore is true whenever page
							// and count are positive.
							if(((FollowVariables)obj).getPage()>0 && ((FollowVariables)obj).getCount()>0
									&& ((FollowVariables)obj).getPage() * ((FollowVariables)obj).getPpp() < ((FollowVariables)obj).getCount()){
								((FollowVariables)obj).setHasMore(true);
							}else{
								((FollowVariables)obj).setHasMore(false);
							}
							
							if ((hasAndNotNull(variablesJson, "list")) && !variablesJson.isNull("list")) {
								JSONArray jsonArr = variablesJson.getJSONArray("list");
								convertJsonToObject((FollowVariables)obj,jsonArr);
							}

						}catch(Exception e){
							if(DEBUG){
								Log.e(TAG, e.getMessage(), e);
							}
						}
						return obj;
						
					}
					
					// Builds a fresh list from every array entry and replaces the list on obj, so
					// it never appends to an earlier page.
					private void convertJsonToObject(FollowVariables obj,JSONArray jsonArr){
						int len = jsonArr.length();
						ArrayList<FollowUser> followUserList = new ArrayList<FollowUser>();
						for(int i = 0;i<len;i++){
							try {
								FollowUser followUser = new FollowUser();
								// The user is added before its fields are read, so a JSONException
								// on this entry leaves a blank or partly filled FollowUser in the
								// list instead of dropping it.
								followUserList.add(followUser);
								JSONObject json = jsonArr.getJSONObject(i);
								if (hasAndNotNull(json, "dateline")) {
									followUser.setDateline(json.getString("dateline"));
								}
								if (hasAndNotNull(json, "followuid")) {
									followUser.setFollowuid(json.getString("followuid"));
								}
								if (hasAndNotNull(json, "fusername")) {
									followUser.setFusername(json.getString("fusername"));
								}
								if (hasAndNotNull(json, "mutual")) {
									followUser.setMutual(json.getString("mutual"));
								}
								if (hasAndNotNull(json, "recentnote")) {
									followUser.setRecentnote(json.getString("recentnote"));
								}
								if (hasAndNotNull(json, "status")) {
									followUser.setStatus(json.getString("status"));
								}
								if (hasAndNotNull(json, "uid")) {
									followUser.setUid(json.getString("uid"));
								}
								if (hasAndNotNull(json, "username")) {
									followUser.setUsername(json.getString("username"));
								}
								
								// The medals string is searched for substrings in the fixed order
								// 275, 274, 273 and the first hit wins, so "273,275" yields
								// OFFICIAL; no hit, or no "medals" key, gives NOVIP.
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
									followUser.setMedals(vip);
								} else {
									followUser.setMedals(MyVariables.VIPTYPE.NOVIP);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
						obj.setFollowUserList(followUserList);
					
						
					}
					

					@Override
					public Variables getVariableInstance() {
						return new FollowVariables();
					}
					
					
				});

		
		
	}
	
}
