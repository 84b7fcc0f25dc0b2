/*
 * Parses a theme response into a ThemeVariable holding a list of ThemeModel entries, each with a
 * file and a url string. The static convert hands CDFanerVO.convertJsonToCDFanerVO two callbacks.
 * getVariableInstance supplies a fresh ThemeVariable, and convert fills it from the variables
 * JSON, building the whole list before storing it on the instance.
 */
package com.galvedex.yanyu.vo.theme;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeVariable extends Variables{
	private static final long serialVersionUID = 1L;
	/**
	 * Held per instance, so each parsed response keeps its own list.
	 */
	private List<ThemeModel>themeList; 
	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		CDFanerVO<Variables> object = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new JsonToVariables<Variables>() {
			@Override
			public Variables getVariableInstance() {
				return new ThemeVariable();
			}
			@Override
			public Variables convert(Variables obj,JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list")
							&& !variablesJson.isNull("list")){
						JSONArray jsonArr = variablesJson.getJSONArray("list");
						convertJsonToObject((ThemeVariable)obj, jsonArr);
					}else{
						// A response with no usable "list" leaves this instance without a list, so
						// getThemeList returns null.
						((ThemeVariable)obj).setThemeList(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}
			private void convertJsonToObject(ThemeVariable obj,
					JSONArray jsonArr) {
				// Items are read in array order, and the loop stops at the first element that is
				// not a JSON object, keeping what was read so far. For a three-item array whose
				// second item fails, the list holds one ThemeModel.
				int len = jsonArr.length();
				// This local list shadows the field and becomes visible only when
				// setThemeList runs after the loop.
				List<ThemeModel>themeList=new ArrayList<ThemeModel>();
				for (int i = 0; i < len; i++) {
					try {
						ThemeModel themeModel = new ThemeModel();
						JSONObject json = jsonArr.getJSONObject(i);
						// A missing file or url leaves that ThemeModel field unset, but the entry
						// is still added.
						if (hasAndNotNull(json, "file"))
							themeModel.setFile(json.getString("file"));
						if (hasAndNotNull(json, "url"))
							themeModel.setUrl(json.getString("url"));
						themeList.add(themeModel);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
				obj.setThemeList(themeList);
			}
		});
		return object;
	}

	public List<ThemeModel> getThemeList() {
		return themeList;
	}

	public void setThemeList(List<ThemeModel> themeList) {
		this.themeList = themeList;
	}
}
