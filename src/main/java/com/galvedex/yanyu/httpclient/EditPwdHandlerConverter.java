/*
 * Gives CDFanerVO.convertJsonToCDFanerVO the Variables object for EditPwdHandler replies and is
 * built with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns the instance it is given unchanged and ignores the JSON, so Variables
 * stays at its defaults.
 */
class EditPwdHandlerConverter implements
		JsonToVariables<Variables> {
	final EditPwdHandler handler;

	@Override
	public Variables getVariableInstance() {
		// Creates a new object on each call, so no state carries from one reply to the next.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	EditPwdHandlerConverter(EditPwdHandler handler)
	{
		super();
		this.handler = handler;
	}
}
