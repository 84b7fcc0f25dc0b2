package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns a new Variables as is, ignoring the JSON, so the result holds only what
 * CDFanerVO sets.
 */
class LoggingJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final LoggingJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	LoggingJsonResponseHandlerConverter(LoggingJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
