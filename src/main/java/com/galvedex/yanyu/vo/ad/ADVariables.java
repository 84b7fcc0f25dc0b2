/*
 * Holds an advert's link, image address and show time, all parsed from the "ad" object of a
 * response. convert passes CDFanerVO.convertJsonToCDFanerVO a callback that makes a blank
 * ADVariables and copies the three string fields into it when they are present.
 */
package com.galvedex.yanyu.vo.ad;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class ADVariables extends Variables {

	private static final long serialVersionUID = 1L;
	private String url;
	private String showtime;// 倒计时时间
	private String imgUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public static CDFanerVO<Variables> convert(Context context,
			JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO,
				new JsonToVariables<Variables>() {

					public Variables getVariableInstance() {
						return new ADVariables();
					}

					public Variables convert(Variables obj,
							JSONObject variablesJson) {
						try {
							// The extra isNull test skips an "ad" key that holds JSON null, which
							// leaves all three fields null. The cast below assumes obj came from
							// getVariableInstance.
							if (hasAndNotNull(variablesJson, "ad")
									&& !variablesJson.isNull("ad")) {
								JSONObject jsonArr = variablesJson
										.getJSONObject("ad");
								convertJsonToObject((ADVariables) obj, jsonArr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return obj;
					}

					// Each field is copied only when its key passes hasAndNotNull. A JSONException
					// on one field skips the fields after it but keeps those already set.
					private void convertJsonToObject(ADVariables obj,
							JSONObject json) {
						try {
							if (hasAndNotNull(json, "url")) {
								obj.setUrl(json.getString("url"));
							}
							if (hasAndNotNull(json, "img")) {
								obj.setImgUrl(json.getString("img"));
							}
							if (hasAndNotNull(json, "showtime")) {
								obj.setShowtime(json.getString("showtime"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

}
