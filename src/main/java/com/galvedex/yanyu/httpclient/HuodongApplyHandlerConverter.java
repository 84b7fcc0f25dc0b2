/*
 * Gives CDFanerVO.convertJsonToCDFanerVO the Variables object for HuodongApplyHandler replies and
 * is constructed with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that makes a plain Variables and leaves the JSON object unread, with no fields added
 * beyond what CDFanerVO sets.
 */
class HuodongApplyHandlerConverter implements
		JsonToVariables<Variables> {
	final HuodongApplyHandler handler;

	@Override
	public Variables getVariableInstance() {
		// Each call yields a separate new object, so results from different replies stay
		// independent.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	HuodongApplyHandlerConverter(HuodongApplyHandler handler)
	{
		super();
		this.handler = handler;
	}
}
