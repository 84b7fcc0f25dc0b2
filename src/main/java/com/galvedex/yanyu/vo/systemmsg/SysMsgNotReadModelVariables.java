/*
 * Turns a JSON response into a SysMsgNotReadModelVariables by passing
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback. The callback's getVariableInstance
 * supplies a fresh instance, and its convert fills that instance. It builds a SysMsgNotReadModel
 * from two count keys and, when an "alllast" object is present, a SystemMsgModel from that
 * object's fields.
 */
package com.galvedex.yanyu.vo.systemmsg;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

public class SysMsgNotReadModelVariables extends Variables {
	private static final long serialVersionUID = 1L;
	private SysMsgNotReadModel model;
	private SystemMsgModel msgModel;
	
	public static CDFanerVO<Variables> convert(Context context,JSONObject json,CDFanerVO<Variables> cdfaner){
		// The casts below assume obj is the instance that getVariableInstance creates.
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>(){
			public Variables convert(Variables obj,JSONObject variablesJson){
				try{
					SysMsgNotReadModel model=new SysMsgNotReadModel();
					// A top-level key counts only if it passes hasAndNotNull and is also not JSON
					// null. Otherwise the field stays null.
					if(hasAndNotNull(variablesJson, "dashangcount")&&!variablesJson.isNull("dashangcount")){
						model.setDashangcount(variablesJson.getString("dashangcount"));
					}
					if(hasAndNotNull(variablesJson, "activitycount")&&!variablesJson.isNull("activitycount")){
						model.setActivitycount(variablesJson.getString("activitycount"));
					}
					if(hasAndNotNull(variablesJson, "alllast")&&!variablesJson.isNull("alllast")){
						JSONObject m=variablesJson.getJSONObject("alllast");
						SystemMsgModel sMsgModel=new SystemMsgModel();
						// Inside alllast only hasAndNotNull is checked. Any missing field stays
						// null on the SystemMsgModel.
						if(hasAndNotNull(m, "id")){
							sMsgModel.setId(m.getString("id"));
						}
						if(hasAndNotNull(m, "touid")){
							sMsgModel.setTouid(m.getString("touid"));
						}
						if(hasAndNotNull(m, "type")){
							sMsgModel.setType(m.getString("type"));
						}
						if(hasAndNotNull(m, "oid")){
							sMsgModel.setOid(m.getString("oid"));
						}
						if(hasAndNotNull(m, "tid")){
							sMsgModel.setTid(m.getString("tid"));
						}
						if(hasAndNotNull(m, "message")){
							sMsgModel.setMessage(m.getString("message"));
						}
						if(hasAndNotNull(m, "createtime")){
							sMsgModel.setCreatetime(m.getString("createtime"));
						}
						if(hasAndNotNull(m, "isread")){
							sMsgModel.setIsread(m.getString("isread"));
						}
						((SysMsgNotReadModelVariables)obj).setMsgModel(sMsgModel);
					}
					
					((SysMsgNotReadModelVariables)obj).setModel(model);
				}catch(Exception e){
					// Any exception, for example alllast not being a JSON object, skips setModel,
					// so getModel stays null even when the counts were read. The error is only
					// printed, and obj is still returned.
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				return new SysMsgNotReadModelVariables();
			}
		});
	}

	public SysMsgNotReadModel getModel() {
		return model;
	}

	public void setModel(SysMsgNotReadModel model) {
		this.model = model;
	}

	/**
	 * Null when alllast is missing or JSON null, or when parsing failed before this was set.
	 */
	public SystemMsgModel getMsgModel() {
		return msgModel;
	}

	public void setMsgModel(SystemMsgModel msgModel) {
		this.msgModel = msgModel;
	}
}
