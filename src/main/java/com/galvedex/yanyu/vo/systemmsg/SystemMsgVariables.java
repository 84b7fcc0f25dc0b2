/*
 * Turns a JSON response into a SystemMsgVariables through CDFanerVO.convertJsonToCDFanerVO and a
 * JsonToVariables callback. The callback reads paging values, two optional single notices
 * ("dashanglast" and "actlast") and a "list" array of SystemMsgModel entries. It handles them in
 * that order and stores each into the instance created by getVariableInstance. Missing keys leave
 * their fields null. Any exception is printed, and the partly filled object is returned.
 */
package com.galvedex.yanyu.vo.systemmsg;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMsgVariables extends Variables {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null when the response had no usable "list"; empty when the array had no elements.
	 */
	private List<SystemMsgModel> list;
	private String pagesize;
	private String total;
	private SystemMsgModel dashangNotice;
	private SystemMsgModel huodongNotice;

	/**
	 * The casts in the callback assume obj is the SystemMsgVariables made by getVariableInstance.
	 */
	public static CDFanerVO<Variables> convert(Context context,JSONObject json,CDFanerVO<Variables> cdfaner){
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>(){
			public Variables convert(Variables obj,JSONObject variablesJson){
				try{
					// Both paging values are stored as strings, exactly as getString returns them.
					if(hasAndNotNull(variablesJson, "pagesize")&&!variablesJson.isNull("pagesize")){
						((SystemMsgVariables)obj).setPagesize(variablesJson.getString("pagesize"));
					}
					if(hasAndNotNull(variablesJson, "total")&&!variablesJson.isNull("total")){
						((SystemMsgVariables)obj).setTotal(variablesJson.getString("total"));
					}
					// The notice is stored only after all eight fields are read. If getJSONObject
					// throws because the value is not an object, no notice is set and the
					// remaining steps are skipped.
					if(hasAndNotNull(variablesJson, "dashanglast")&&!variablesJson.isNull("dashanglast")){
						JSONObject dals = variablesJson.getJSONObject("dashanglast");
						SystemMsgModel pd = new SystemMsgModel();
						if(hasAndNotNull(dals, "id")){
							pd.setId(dals.getString("id"));
						}
						if(hasAndNotNull(dals, "touid")){
							pd.setTouid(dals.getString("touid"));
						}
						if(hasAndNotNull(dals, "type")){
							pd.setType(dals.getString("type"));
						}
						if(hasAndNotNull(dals, "oid")){
							pd.setOid(dals.getString("oid"));
						}
						if(hasAndNotNull(dals, "tid")){
							pd.setTid(dals.getString("tid"));
						}
						if(hasAndNotNull(dals, "message")){
							pd.setMessage(dals.getString("message"));
						}
						if(hasAndNotNull(dals, "createtime")){
							pd.setCreatetime(dals.getString("createtime"));
						}
						if(hasAndNotNull(dals, "isread")){
							pd.setIsread(dals.getString("isread"));
						}
						((SystemMsgVariables)obj).setDashangNotice(pd);
					}
					// Same eight fields as the previous block, stored as huodongNotice instead.
					if(hasAndNotNull(variablesJson, "actlast")&&!variablesJson.isNull("actlast")){
						JSONObject dals = variablesJson.getJSONObject("actlast");
						SystemMsgModel pd = new SystemMsgModel();
						if(hasAndNotNull(dals, "id")){
							pd.setId(dals.getString("id"));
						}
						if(hasAndNotNull(dals, "touid")){
							pd.setTouid(dals.getString("touid"));
						}
						if(hasAndNotNull(dals, "type")){
							pd.setType(dals.getString("type"));
						}
						if(hasAndNotNull(dals, "oid")){
							pd.setOid(dals.getString("oid"));
						}
						if(hasAndNotNull(dals, "tid")){
							pd.setTid(dals.getString("tid"));
						}
						if(hasAndNotNull(dals, "message")){
							pd.setMessage(dals.getString("message"));
						}
						if(hasAndNotNull(dals, "createtime")){
							pd.setCreatetime(dals.getString("createtime"));
						}
						if(hasAndNotNull(dals, "isread")){
							pd.setIsread(dals.getString("isread"));
						}
						((SystemMsgVariables)obj).setHuodongNotice(pd);
					}
					
					// Paging values and notices are set before this point, so an early return with
					// no list still keeps them. list stays null, not empty.
					if(!hasAndNotNull(variablesJson, "list")||variablesJson.isNull("list")){
						return obj;
					}
					List<SystemMsgModel> list = new ArrayList<SystemMsgModel>();
					JSONArray jsonArray = variablesJson.getJSONArray("list");
					// Entries keep the array's order. An element that is not a JSON object throws,
					// and because setList runs only after the loop, no partial list is stored.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject msg = jsonArray.getJSONObject(i);
						SystemMsgModel model = new SystemMsgModel();
						if(hasAndNotNull(msg, "id")){
							model.setId(msg.getString("id"));
						}
						if(hasAndNotNull(msg, "touid")){
							model.setTouid(msg.getString("touid"));
						}
						if(hasAndNotNull(msg, "type")){
							model.setType(msg.getString("type"));
						}
						if(hasAndNotNull(msg, "oid")){
							model.setOid(msg.getString("oid"));
						}
						if(hasAndNotNull(msg, "tid")){
							model.setTid(msg.getString("tid"));
						}
						if(hasAndNotNull(msg, "message")){
							model.setMessage(msg.getString("message"));
						}
						if(hasAndNotNull(msg, "createtime")){
							model.setCreatetime(msg.getString("createtime"));
						}
						// special and subject are read only for list entries, not for the two
						// notices above.
						if(hasAndNotNull(msg, "special")){
							model.setSpecial(msg.getString("special"));
						}
						if(hasAndNotNull(msg, "subject")){
							model.setSubject(msg.getString("subject"));
						}
						if(hasAndNotNull(msg, "isread")){
							model.setIsread(msg.getString("isread"));
						}
						list.add(model);
					}
					((SystemMsgVariables)obj).setList(list);
				}catch(Exception e){
					// Fields set before the failure stay set. Anything after it, including the
					// list, stays null.
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				return new SystemMsgVariables();
			}
		});
	}
	/**
	 * Returns the list exactly as stored, so changes made by the caller affect this object.
	 */
	public List<SystemMsgModel> getList() {
		return list;
	}
	public void setList(List<SystemMsgModel> list) {
		this.list = list;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public SystemMsgModel getDashangNotice() {
		return dashangNotice;
	}

	public void setDashangNotice(SystemMsgModel dashangNotice) {
		this.dashangNotice = dashangNotice;
	}

	public SystemMsgModel getHuodongNotice() {
		return huodongNotice;
	}

	public void setHuodongNotice(SystemMsgModel huodongNotice) {
		this.huodongNotice = huodongNotice;
	}
	
	
}
