/*
 * Supplies CDFanerVO.convertJsonToCDFanerVO with the Variables object for ManageMemberHandler
 * replies and is built with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns a new Variables without reading the JSON object it is passed.
 */
class ManageMemberHandlerConverter implements
		JsonToVariables<Variables> {
	final ManageMemberHandler handler;

	@Override
	public Variables getVariableInstance() {
		// Each call creates a new object, so no reply reuses another's Variables.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	ManageMemberHandlerConverter(ManageMemberHandler handler)
	{
		super();
		this.handler = handler;
	}
}
