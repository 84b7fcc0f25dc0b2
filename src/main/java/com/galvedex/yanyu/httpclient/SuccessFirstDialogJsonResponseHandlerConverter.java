package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns the instance it is given unchanged and ignores the JSON, so Variables
 * stays at its defaults.
 */
class SuccessFirstDialogJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final SuccessFirstDialogJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	SuccessFirstDialogJsonResponseHandlerConverter(SuccessFirstDialogJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
