/*
 * Parses a paged response into MyJoinVariables: the paging numbers count, ppp and page, a derived
 * hasMore flag, and a list of MyJoin beans built from the "list" array. The static convert passes
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback. In that callback,
 * getVariableInstance supplies the empty object, and convert fills it and calls
 * convertJsonToObject for the array. The paging numbers must be read before hasMore is set,
 * because the flag is computed from them.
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

/**
 * 我参与的Variables实体
 * 
 */
public class MyJoinVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = true;
	/**
	 * 列表项字段: replies, authorid, special, author, tid, dateline, subject,
	 * views
	 */
	private ArrayList<MyJoin> MyJoinList;
	/**
	 * count, ppp and page start at 0 and keep that value when the response omits the key. A
	 * missing page or count therefore leaves hasMore false.
	 */
	private int count = 0;
	private int ppp = 0;
	private int page = 0;
	private boolean hasMore;

	private static final String TAG = "MyJoinVariables";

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

	public ArrayList<MyJoin> getMyJoinList() {
		return MyJoinList;
	}

	public void setMyJoinList(ArrayList<MyJoin> MyJoinList) {
		this.MyJoinList = MyJoinList;
	}

	/**
	 * 将JsonObject转成MyJoinVariables实现类
	 * 
	 * @param cc 上下文
	 * @param response Json数据
	 * @param cdFanerVO
	 * @return
	 */
	public static CDFanerVO<Variables> convert(Context cc, JSONObject response, CDFanerVO<Variables> cdFanerVO) {

		return CDFanerVO.convertJsonToCDFanerVO(cc, response, cdFanerVO, new JsonToVariables<Variables>() {
			@Override
			public Variables getVariableInstance() {

				return new MyJoinVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				// One try covers every step. If reading "count" throws, then ppp, page, hasMore
				// and the list are all skipped, and the object comes back with its defaults and
				// only a log entry.
				try {
					// 设置count
					if (hasAndNotNull(variablesJson, "count")) {
						int count = variablesJson.getInt("count");
						((MyJoinVariables) obj).setCount(count);
					}

					if (hasAndNotNull(variablesJson, "ppp")) {
						((MyJoinVariables) obj).setPpp(variablesJson.getInt("ppp"));
					}
					// Once page is read, hasMore is true when the earlier pages hold fewer items
					// than the total. With page 2, ppp 10 and count 25, 20 < 25 gives true; page 3
					// gives 30 and false. If ppp is absent it stays 0, so any positive page and
					// count give true.
					if (hasAndNotNull(variablesJson, "page")) {
						((MyJoinVariables) obj).setPage(variablesJson.getInt("page"));
					}

					// 判断是否有更多帖子
					if (((MyJoinVariables) obj).getPage() > 0 && ((MyJoinVariables) obj).getCount() > 0
							&& (((MyJoinVariables) obj).getPage() * ((MyJoinVariables) obj).getPpp()) < ((MyJoinVariables) obj).getCount()) {
						((MyJoinVariables) obj).setHasMore(true);
					} else {
						((MyJoinVariables) obj).setHasMore(false);
					}
					// 没有list
					if (!hasAndNotNull(variablesJson, "list") || variablesJson.isNull("list")) {
						((MyJoinVariables) obj).setMyJoinList(null);
					} else {
						// variablesJson内有list,则
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						// 将jsonArr转成JavaBean
						convertJsonToObject((MyJoinVariables) obj, jsonArr);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				// Returned even after a logged failure. MyJoinList is null when "list" is missing
				// or null, and a built list otherwise.
				return obj;
			}

			/**
			 * 将jsonArr转成JavaBean
			 * 
			 * @param obj
			 * @param jsonArr
			 */
			private void convertJsonToObject(MyJoinVariables obj, JSONArray jsonArr) {
				int len = jsonArr.length();
				// ArrayList
				ArrayList<MyJoin> MyJoinAll = new ArrayList<MyJoin>();
				// 遍历，单项解析出错时跳过
				for (int i = 0; i < len; i++) {
					// Each entry has its own try, so a bad entry does not stop the loop over the
					// rest.
					try {
						MyJoin myJoin = new MyJoin();
						// The bean is added before its JSON is read. An entry that fails still
						// takes a slot, holding only the fields set before the failure. A
						// non-object at index i gives a bean with no fields set.
						MyJoinAll.add(myJoin);
						JSONObject json = jsonArr.getJSONObject(i);
						
						if (hasAndNotNull(json, "subject")) {
							myJoin.setSubject(json.getString("subject"));
						}
						if (hasAndNotNull(json, "author")) {
							myJoin.setAuthor(json.getString("author"));
						}
						if (hasAndNotNull(json, "dateline")) {
							myJoin.setDateline(json.getString("dateline"));
						}
						if (hasAndNotNull(json, "authorid")) {
							myJoin.setAuthorid(json.getString("authorid"));
						}
						if (hasAndNotNull(json, "tid")) {
							myJoin.setTid(json.getString("tid"));
						}
						if (hasAndNotNull(json, "views")) {
							// The "views" and "replies" keys go to setView and setReply.
							myJoin.setView(json.getString("views"));
						}
						if (hasAndNotNull(json, "replies")) {
							myJoin.setReply(json.getString("replies"));
						}
						
						// Medals are matched by substring, tested in the order "275", "274",
						// "273", so a value containing both "275" and "273" maps to OFFICIAL. Any
						// other value, or an absent key, gives NOVIP.
						if(hasAndNotNull(json, "medals")){
							String str = json.getString("medals");
							MyVariables.VIPTYPE vtype = MyVariables.VIPTYPE.NOVIP;
							if (str.contains("275")) {
								vtype = MyVariables.VIPTYPE.OFFICIAL;
							} else if (str.contains("274")) {
								vtype = MyVariables.VIPTYPE.COMPANY;
							} else if (str.contains("273")) {
								vtype = MyVariables.VIPTYPE.PERSONAL;
							}
							myJoin.setMedals(vtype);
						} else {
							myJoin.setMedals(MyVariables.VIPTYPE.NOVIP);
						}
						// Logs each finished bean at verbose level under the tag "post".
						Log.v("post", myJoin.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Set even if entries failed, so a present array yields one bean per array entry.
				obj.setMyJoinList(MyJoinAll);
			}
		});
	}
}
