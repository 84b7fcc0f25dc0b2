/*
 * Reads the list array of a JSON response into a list of strings stored on a
 * TodayMarkModelVariables. The anonymous JsonToVariables creates that instance and fills it when
 * CDFanerVO.convertJsonToCDFanerVO calls it.
 */
package com.galvedex.yanyu.vo.locationmark;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayMarkModelVariables extends Variables{

	private static final long serialVersionUID = 1L;
	private List<String> list;

	/**
	 * 将JSON转换为Fanerinfo信息库
	 * 
	 * @param context
	 *            Context
	 * @param response
	 *            JSONObject
	 * @param cdfaner
	 *            CDFanerVO<Variables>
	 * @return CDFanerVO<Variables>
	 */
	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {
				@Override
				public Variables convert(Variables obj, JSONObject variablesJson) {
				
					try {
						// A missing or JSON-null list leaves the field null; an empty array stores
						// an empty list.
						if (hasAndNotNull(variablesJson, "list")&&!variablesJson.isNull("list")) {
							ArrayList<String> list = new ArrayList<String>();
							JSONArray listJson = variablesJson.getJSONArray("list");
							for (int i = 0; i < listJson.length(); i++) {
								// Each element becomes its toString form, so the number 7 becomes
								// "7", an object becomes its JSON text, and a JSON null becomes
								// the text "null".
								list.add(listJson.get(i).toString());
							}
							((TodayMarkModelVariables) obj).setList(list);
						}
					} catch (Exception e) {
						// On failure the list is not stored, and obj is returned as it stood.
						e.printStackTrace();
					}
				return obj;
			}
			
			@Override
			public Variables getVariableInstance() {
				return new TodayMarkModelVariables();
			}
		});
	}
	
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	
	
}
