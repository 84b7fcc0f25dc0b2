/*
 * Parses a followed-users response, whose list object maps keys to arrays of users, into a sorted
 * list of key and user-list pairs. The static convert gives CDFanerVO.convertJsonToCDFanerVO a
 * factory for a fresh PmUserVariables and a callback that reads list. convertJsonToObject sorts
 * the keys, turns each array through convertUser and stores the result in one setList call at the
 * end.
 */
package com.galvedex.yanyu.vo.user;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PmUserVariables extends Variables {

	private static final long serialVersionUID = 1L;
	private List<MyEntry<String,List<Userinfo>>> list=null;
	
	public List<MyEntry<String, List<Userinfo>>> getList() {
		return list;
	}

	public void setList(List<MyEntry<String, List<Userinfo>>> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {

		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new PmUserVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list") && !variablesJson.isNull("list")) { // 被关注列表
						JSONObject jsonArr = variablesJson.getJSONObject("list");
						convertJsonToObject((PmUserVariables) obj, jsonArr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}

			private void convertJsonToObject(PmUserVariables obj, JSONObject json) throws JSONException {

				Iterator<String> keys=json.keys();
				//将关键字排序
				List<String> keys2=new ArrayList<String>();
				while(keys.hasNext()){
					String string=keys.next();
					keys2.add(string);
				}
				// Keys sort as strings, not numbers: keys 2, 10, B, A come out as 10, 2, A, B.
				Collections.sort(keys2);
				
				List<MyEntry<String,List<Userinfo>>>list=new ArrayList<MyEntry<String,List<Userinfo>>>();
				for (String string : keys2) {
					if(hasAndNotNull(json, string)){
						JSONArray jsonArr=json.getJSONArray(string);
						List<Userinfo>userinfoList=new ArrayList<Userinfo>();
						int len = jsonArr.length();
						for (int i = 0; i < len; i++) {
							Userinfo user =convertUser(jsonArr.getJSONObject(i));
							userinfoList.add(user);
						}
						MyEntry<String, List<Userinfo>> entry=new MyEntry<String,List<Userinfo>>(string,userinfoList);
						list.add(entry);
					}
				}
				obj.setList(list);
			}

		});
	}
	/**
	 * Copies followuid into uid and fusername into username, so the Userinfo followuid and
	 * fusername fields stay null.
	 */
	private static Userinfo convertUser(JSONObject json) throws JSONException {
		Userinfo user = new Userinfo();
		if (hasAndNotNull(json, "followuid"))
			user.setUid(json.getString("followuid"));
		if (hasAndNotNull(json, "fusername"))
			user.setUsername(json.getString("fusername"));
		return user;
	}
}
