/*
 * Turns the "list" array of a response into MyDaShang beans held by a MyDaShangVariables. The
 * static convert gives CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback. Its
 * getVariableInstance supplies an empty MyDaShangVariables, and its convert fills that object from
 * the variables JSON, passing the array to convertJsonToObject. A missing or null "list" sets the
 * list to null. An array, even an empty one, yields a non-null list.
 */
package com.galvedex.yanyu.vo.my;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我打赏过的Variables实体
 * 
 * 
 */
public class MyDaShangVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = true;
	private static final String TAG = "MyLikeVariables";

	/**
	 * Null when the response had no usable "list"; otherwise it holds the entries that parsed
	 * before any error stopped the loop.
	 */
	private List<MyDaShang> list;

	public List<MyDaShang> getList() {
		return list;
	}

	public void setList(List<MyDaShang> list) {
		this.list = list;
	}

	/**
	 * 将JsonObject转成MyDaShangVariables实现类
	 * 
	 * @param cc
	 *            上下文
	 * @param response
	 *            Json数据
	 * @param cdFanerVO
	 * @return
	 */
	public static CDFanerVO<Variables> convert(Context cc, JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(cc, response, cdFanerVO, new JsonToVariables<Variables>() {
			@Override
			public Variables getVariableInstance() {
				return new MyDaShangVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				// A JSONException here is only printed, so the object is still returned to the
				// caller.
				try {
					// 没有list
					if (!hasAndNotNull(variablesJson, "list") || variablesJson.isNull("list")) {
						((MyDaShangVariables) obj).setList(null);
					} else {
						// variablesJson内有list,则
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						// 将jsonArr转成JavaBean
						convertJsonToObject((MyDaShangVariables) obj, jsonArr);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return obj;
			}

			/**
			 * 将jsonArr转成JavaBean
			 * 
			 * @param obj
			 * @param jsonArr
			 */
			private void convertJsonToObject(MyDaShangVariables obj, JSONArray jsonArr) {
				int len = jsonArr.length();
				// ArrayList
				List<MyDaShang> myDSList = new ArrayList<MyDaShang>();
				// The index sits outside the try, so one failing entry ends the whole loop instead
				// of skipping just that entry.
				int i = 0;
				// 遍历，解析出错时停止
				try {
					while (i < len) {
						// Each key is copied only when hasAndNotNull passes, and absent keys leave
						// that field at its default. Every value is read with getString, so a
						// numeric JSON value is stored as its text.
						MyDaShang model = new MyDaShang();
						JSONObject json = jsonArr.getJSONObject(i);
						if (hasAndNotNull(json, "id"))
							model.setId(json.getString("id"));
						if (hasAndNotNull(json, "tid"))
							model.setTid(json.getString("tid"));
						if (hasAndNotNull(json, "touid"))
							model.setTouid(json.getString("touid"));
						if (hasAndNotNull(json, "fromuid"))
							model.setFromuid(json.getString("fromuid"));
						if (hasAndNotNull(json, "tousername"))
							model.setTousername(json.getString("tousername"));
						if (hasAndNotNull(json, "fromusername"))
							model.setFromusername(json.getString("fromusername"));
						if (hasAndNotNull(json, "yyb"))
							model.setYyb(json.getString("yyb"));
						if (hasAndNotNull(json, "content"))
							model.setContent(json.getString("content"));
						if (hasAndNotNull(json, "subject"))
							model.setSubject(json.getString("subject"));
						if (hasAndNotNull(json, "createtime"))
							model.setCreatetime(json.getString("createtime"));
						if (hasAndNotNull(json, "special"))
							model.setSpecial(json.getString("special"));
						// The bean is added only after all of its fields were read. If entry 3 of
						// 5 throws, entries 0 to 2 are kept and entries 3 and 4 are dropped.
						i++;
						myDSList.add(model);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the loop whether or not it stopped early, so the list may be shorter
				// than the array.
				obj.setList(myDSList);
			}
		});
	}
}
