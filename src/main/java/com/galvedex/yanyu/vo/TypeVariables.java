/*
 * Parses a server response into a CDFanerVO whose variables are a TypeVariables holding the
 * "special" value. The shared converter gets a new TypeVariables from getVariableInstance and then
 * passes it to convert.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeVariables extends Variables {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays "-100" whenever the response lacks "special" or has it as JSON null.
	 */
	private String special = "-100";

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response,
			CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new TypeVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				// Checks has and isNull directly rather than calling hasAndNotNull, so an
				// empty-string "special" is stored as "", not skipped.
				if (variablesJson.has("special")&&!variablesJson.isNull("special")) {
					try {
						((TypeVariables) obj).special = variablesJson
								.getString("special");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				return obj;
			}

			
		});
	}
}
