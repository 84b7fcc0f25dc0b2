package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that hands back a fresh Variables and leaves the JSON object unread, so only the
 * fields CDFanerVO fills itself are set.
 */
class DialogJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final DialogJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	DialogJsonResponseHandlerConverter(DialogJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
