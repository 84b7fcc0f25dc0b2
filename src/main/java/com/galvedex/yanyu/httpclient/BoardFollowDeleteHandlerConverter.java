/*
 * Plugs into CDFanerVO.convertJsonToCDFanerVO for BoardFollowDeleteHandler, which creates a new
 * converter for each successful response.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that hands back a fresh Variables and leaves the JSON object unread, so only the
 * fields CDFanerVO fills itself are set.
 */
class BoardFollowDeleteHandlerConverter implements
		JsonToVariables<Variables> {
	/**
	 * Set by the constructor; neither method reads it.
	 */
	final BoardFollowDeleteHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	BoardFollowDeleteHandlerConverter(BoardFollowDeleteHandler handler)
	{
		super();
		this.handler = handler;
	}
}
