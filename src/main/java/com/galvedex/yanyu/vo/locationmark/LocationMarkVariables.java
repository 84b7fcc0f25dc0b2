/*
 * Builds a list of LocationMarkModel entries from the list array of a JSON response and stores it
 * on a LocationMarkVariables, which is created and filled by the JsonToVariables callback passed
 * to CDFanerVO.convertJsonToCDFanerVO. Each entry copies poiuid, checkincount, name and address as
 * text, and parses latitude and longitude as doubles.
 */
package com.galvedex.yanyu.vo.locationmark;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationMarkVariables extends Variables{

	private static final long serialVersionUID = 1L;
	/**
	 * Null until a response with a non-null list array is converted.
	 */
	private List<LocationMarkModel> list;
	
	
	/**
	 * 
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
							ArrayList<LocationMarkModel> list = new ArrayList<LocationMarkModel>();
							JSONArray listJson = variablesJson.getJSONArray("list");
							for (int i = 0; i < listJson.length(); i++) {
								JSONObject single = listJson.getJSONObject(i);
								LocationMarkModel model = new LocationMarkModel();
								if (hasAndNotNull(single,"poiuid")) {
									model.setPoiuid(single.getString("poiuid"));
								}
								if (hasAndNotNull(single,"checkincount")) {
									model.setCheckincount(single.getString("checkincount"));
								}
								if (hasAndNotNull(single,"name")) {
									model.setName(single.getString("name"));
								}
								if (hasAndNotNull(single,"address")) {
									model.setAddress(single.getString("address"));
								}
								// Coordinates are read as strings and then parsed, so "30.65" and
								// 30.65 both give 30.65; text that is not a number throws
								// NumberFormatException, which aborts the loop so that no list is
								// stored.
								if (hasAndNotNull(single,"latitude")) {
									model.setLatitude(Double.valueOf(single.getString("latitude")));
								}
								if (hasAndNotNull(single,"longitude")) {
									model.setLongitude(Double.valueOf(single.getString("longitude")));
								}
								list.add(model);
								for (LocationMarkModel lo : list) {
									Log.e("", "--名称---"+lo.getName()+"---地址---"+lo.getAddress());
								}
							}
							((LocationMarkVariables) obj).setList(list);
						}
					} catch (Exception e) {
						// The exception is printed and obj is returned with the list unset.
						e.printStackTrace();
					}
				return obj;
			}
			
			@Override
			public Variables getVariableInstance() {
				// Must be a LocationMarkVariables, because convert casts obj to that type.
				return new LocationMarkVariables();
			}
		});
	}

	public List<LocationMarkModel> getList() {
		return list;
	}

	public void setList(List<LocationMarkModel> list) {
		this.list = list;
	}
	
}
