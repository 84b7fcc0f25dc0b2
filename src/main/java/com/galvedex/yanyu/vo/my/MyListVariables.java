/*
 * Reads the paging fields of a response and keeps its "list" array as a raw JSONArray instead of
 * converting it into beans. The static convert gives CDFanerVO.convertJsonToCDFanerVO a
 * JsonToVariables callback, whose getVariableInstance makes the empty MyListVariables and whose
 * convert fills it. hasMore is derived from the paging fields, so they are read first.
 */
package com.galvedex.yanyu.vo.my;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表Variables实体，list保留原始JSONArray
 * 
 */
public class MyListVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = true;
	private int count;
	private int ppp;
	private int page;
	private boolean hasMore;
	/**
	 * Left null when the response has no usable "list", because convert only sets it when the key
	 * is present and non-null. The entries are never parsed, so callers must read their fields
	 * themselves.
	 */
	private JSONArray list;

	private static final String TAG = "MyListVariables";

	public JSONArray getList() {
		return list;
	}

	public void setList(JSONArray list) {
		this.list = list;
	}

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

	/**
	 * 将JsonObject转成MyListVariables实现类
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

				return new MyListVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				// Any Exception in these steps is logged and the partly filled object is still
				// returned. A bad "count" skips page, ppp, hasMore and the list.
				try {
					// 设置count
					if (hasAndNotNull(variablesJson, "count")) {
						int count = variablesJson.getInt("count");
						((MyListVariables) obj).setCount(count);
					}

					if (hasAndNotNull(variablesJson, "ppp")) {
						((MyListVariables) obj).setPpp(variablesJson.getInt("ppp"));
					}
					// Once page is read, hasMore is set when page and count are positive and page
					// * ppp < count. With page 4, ppp 10 and count 45, 40 < 45 gives true; page 5
					// gives 50 and false.
					if (hasAndNotNull(variablesJson, "page")) {
						((MyListVariables) obj).setPage(variablesJson.getInt("page"));
					}

					// 判断是否有更多帖子
					if (((MyListVariables) obj).getPage() > 0 && ((MyListVariables) obj).getCount() > 0
							&& (((MyListVariables) obj).getPage() * ((MyListVariables) obj).getPpp()) < ((MyListVariables) obj).getCount()) {
						((MyListVariables) obj).setHasMore(true);
					} else {
						((MyListVariables) obj).setHasMore(false);
					}
					// There is no else branch, so a missing list keeps the field's previous value,
					// which is null on a fresh instance.
					if (hasAndNotNull(variablesJson, "list") && !variablesJson.isNull("list")) {
						// variablesJson内有list,则
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						((MyListVariables) obj).setList(jsonArr);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				return obj;
			}

		});
	}
}
