/*
 * Parses a user response into a UserVariables, filling only the avatar parameters from
 * avatar_param. The static convert supplies CDFanerVO.convertJsonToCDFanerVO with a fresh-instance
 * factory and a callback that builds an AvatarParam and attaches it. userList and count are set
 * only through their setters.
 */
package com.galvedex.yanyu.vo.user;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVariables extends Variables {
	private static final long serialVersionUID = 1L;

	private AvatarParam avatarParam;
	private ArrayList<Userinfo> userList;
	private int count;

	public AvatarParam getAvatarParam() {
		return avatarParam;
	}

	public void setAvatarParam(AvatarParam avatarParam) {
		this.avatarParam = avatarParam;
	}

	@Override
	public String toString() {
		// Prints only avatarParam, so userList and count never appear here.
		return "UserVariables [avatarParam=" + avatarParam + "]";
	}

	public ArrayList<Userinfo> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<Userinfo> userList) {
		this.userList = userList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {

		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new UserVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {

				// Each of the four keys is copied only when present, so an absent key leaves that
				// AvatarParam field null.
				if (variablesJson.has("avatar_param") && !variablesJson.isNull("avatar_param")) {
					try {
						JSONObject paramJson = variablesJson.getJSONObject("avatar_param");
						AvatarParam param = new AvatarParam();
						if (paramJson.has("agent")) {
							param.setAgent(paramJson.getString("agent"));
						}
						if (paramJson.has("appid")) {
							param.setAppid(paramJson.getString("appid"));
						}
						if (paramJson.has("input")) {
							param.setInput(paramJson.getString("input"));
						}
						if (paramJson.has("ucapi")) {
							param.setUcapi(paramJson.getString("ucapi"));
						}

						((UserVariables) obj).setAvatarParam(param);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				return obj;
			}

		});
	}

}
