/*
 * Supplies the Variables object that CDFanerVO.convertJsonToCDFanerVO fills for FavHandler
 * replies, and is built with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns a new Variables as is, ignoring the JSON, so the result holds only what
 * CDFanerVO sets.
 */
class FavHandlerConverter implements
		JsonToVariables<Variables> {
	final FavHandler handler;

	@Override
	public Variables getVariableInstance() {
		// A new object for each call keeps replies from sharing Variables state.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	FavHandlerConverter(FavHandler handler)
	{
		super();
		this.handler = handler;
	}
}
