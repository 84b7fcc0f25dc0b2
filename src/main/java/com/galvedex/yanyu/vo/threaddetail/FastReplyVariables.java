/*
 * Parses a fast-reply response into a FastReplyVariables carrying the reply's floor number and
 * pid. The static convert supplies CDFanerVO.convertJsonToCDFanerVO with a factory for a fresh
 * instance and a callback that copies the two keys when present.
 */
package com.galvedex.yanyu.vo.threaddetail;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速回复
 */
public class FastReplyVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int floor;
	private String pid;

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new JsonToVariables<Variables>() {
			@Override
			public Variables getVariableInstance() {
				return new FastReplyVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {

					// Both keys share one try, so a floor value that cannot be read as an int also
					// skips pid. Absent keys leave floor at 0 and pid null.
					if (variablesJson.has("floor")) {
						((FastReplyVariables) obj).setFloor(variablesJson.getInt("floor"));

					}
					if (variablesJson.has("pid")) {
						((FastReplyVariables) obj).setPid(variablesJson.getString("pid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}
		});
	}
}
