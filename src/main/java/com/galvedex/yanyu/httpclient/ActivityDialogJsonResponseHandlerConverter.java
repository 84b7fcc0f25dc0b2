package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that makes a plain Variables and leaves the JSON object unread, with no fields added
 * beyond what CDFanerVO sets.
 */
class ActivityDialogJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final ActivityDialogJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	ActivityDialogJsonResponseHandlerConverter(ActivityDialogJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
