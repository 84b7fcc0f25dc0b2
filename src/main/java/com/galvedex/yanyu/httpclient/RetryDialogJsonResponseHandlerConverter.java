package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that fills no fields from the JSON and returns the fresh Variables unchanged.
 */
class RetryDialogJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final RetryDialogJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	RetryDialogJsonResponseHandlerConverter(RetryDialogJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
