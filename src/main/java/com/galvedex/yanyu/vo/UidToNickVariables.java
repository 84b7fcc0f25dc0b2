/*
 * Parses a response whose "list" object maps ids to nicknames into a HashMap stored on
 * UidToNickVariables. The map is held in a static field, so every instance, and every caller of
 * getUidList, sees the map from the most recent conversion. A response without a usable "list"
 * clears that shared map to null.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UidToNickVariables extends Variables {
	private static final boolean DEBUG = true;
	private static final String TAG = "UidToNickVariables";
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so setUidList on any instance replaces the map for all of them.
	 */
	private static HashMap<String, String> uidlist;

	public HashMap<String, String> getUidList() {
		return uidlist;
	}

	public void setUidList(HashMap<String, String> uidlist) {
		UidToNickVariables.uidlist = uidlist;

	}

	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> uidToNickVariables) {

		return CDFanerVO.convertJsonToCDFanerVO(context, response, uidToNickVariables, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new UidToNickVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list")&&!variablesJson.isNull("list")) {
						JSONObject jsonArr = variablesJson.getJSONObject("list");
						convertJsonToObject((UidToNickVariables) obj, jsonArr);
					}else {
						// A missing, null or empty "list" sets the shared map to null, so callers
						// of getUidList must expect null.
						uidlist = null;
					}
					
				} catch (Exception e) {
					// Errors are logged only while DEBUG is true; the object is still returned,
					// and the shared map keeps its previous value.
					if (DEBUG)
						Log.e(TAG, e.getMessage(), e);
				}
				return obj;
			}

			private void convertJsonToObject(UidToNickVariables obj,
					JSONObject jsonArr) {
				String value;
				String uidKey;
				int length = jsonArr.length();
				HashMap<String, String> uidsAll = new HashMap<String, String>();
				// Each key gets a "dahe_" prefix, so a key "12" with value "Ann" is stored as
				// "dahe_12" -> "Ann"; a value whose getString fails is stored as null under its
				// key.
				Iterator<String> inter = jsonArr.keys();
				while (inter.hasNext()) {
					String key = inter.next();
					value = null;
					try {
						value = jsonArr.getString(key);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					uidKey = "dahe_"+key;
					
					uidsAll.put(uidKey, value);
				}
				// Builds the complete map first and then installs it in one assignment.
				obj.setUidList(uidsAll);

			}

		});
	}

}
