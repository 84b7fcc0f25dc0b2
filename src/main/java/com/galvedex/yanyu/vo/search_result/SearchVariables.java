/*
 * Maps the variables of a search response onto SearchVariables, which holds ascdesc, kw, searchid
 * and orderby as strings. convert supplies a JsonToVariables callback whose getVariableInstance
 * creates the object and whose convert copies each present key onto it.
 */
package com.galvedex.yanyu.vo.search_result;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private String ascdesc;
	private String kw;
	private String searchid;
	private String orderby;
	public String getAscdesc() {
		return ascdesc;
	}
	public void setAscdesc(String ascdesc) {
		this.ascdesc = ascdesc;
	}
	public String getKw() {
		return kw;
	}
	public void setKw(String kw) {
		this.kw = kw;
	}
	public String getSearchid() {
		return searchid;
	}
	public void setSearchid(String searchid) {
		this.searchid = searchid;
	}
	public String getOrderby() {
		return orderby;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	@Override
	public String toString() {
		// Lists all four fields; any unset field prints as "null".
		return "SearchVariables [ascdesc=" + ascdesc + ", kw=" + kw
				+ ", searchid=" + searchid + ", orderby=" + orderby + "]";
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
				new JsonToVariables<Variables>() {

					@Override
					public Variables convert(Variables obj, JSONObject variablesJson) {
						// Fields are copied one at a time. A JSONException stops at the failing
						// key but keeps those set before it; the error is printed and obj is still
						// returned.
						try {
							if (hasAndNotNull(variablesJson, "ascdesc"))
								((SearchVariables) obj).setAscdesc(variablesJson
										.getString("ascdesc"));
							if (hasAndNotNull(variablesJson, "kw"))
								((SearchVariables) obj).setKw(variablesJson.getString("kw"));
							if (hasAndNotNull(variablesJson, "searchid"))
								((SearchVariables) obj).setSearchid(variablesJson
										.getString("searchid"));
							if (hasAndNotNull(variablesJson, "orderby"))
								((SearchVariables) obj).setOrderby(variablesJson
										.getString("orderby"));
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return obj;
					}

					@Override
					public Variables getVariableInstance() {
						return new SearchVariables();
					}
				});
	}
}
