/*
 * Gives CDFanerVO.convertJsonToCDFanerVO the Variables object for CreateHdHandler replies and is
 * constructed with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that fills no fields from the JSON and returns the fresh Variables unchanged.
 */
class CreateHdHandlerConverter implements
		JsonToVariables<Variables> {
	final CreateHdHandler handler;

	@Override
	public Variables getVariableInstance() {
		// A new instance per call keeps each reply's Variables apart from earlier ones.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	CreateHdHandlerConverter(CreateHdHandler handler)
	{
		super();
		this.handler = handler;
	}
}
