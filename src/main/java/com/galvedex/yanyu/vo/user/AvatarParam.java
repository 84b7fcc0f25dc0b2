/*
 * Serializable holder for the four avatar_param strings agent, appid, input and ucapi, filled by
 * UserVariables.convert.
 */
package com.galvedex.yanyu.vo.user;

import java.io.Serializable;

public class AvatarParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays null unless its key was present in the parsed avatar_param object.
	 */
	private String agent;
	private String appid;
	private String input;
	private String ucapi;
	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getUcapi() {
		return ucapi;
	}

	public void setUcapi(String ucapi) {
		this.ucapi = ucapi;
	}

	@Override
	public String toString() {
		// Includes all four fields, and a field that was never set prints as null.
		return "AvatarParam [agent=" + agent + ", appid=" + appid + ", input="
				+ input + ", ucapi=" + ucapi + "]";
	}

}
