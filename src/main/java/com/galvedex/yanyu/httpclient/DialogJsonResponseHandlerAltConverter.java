package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that fills nothing from the JSON and returns the instance it is given.
 */
class DialogJsonResponseHandlerAltConverter implements
		JsonToVariables<Variables> {
	final DialogJsonResponseHandlerAlt handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	DialogJsonResponseHandlerAltConverter(DialogJsonResponseHandlerAlt handler)
	{
		super();
		this.handler = handler;
	}
}
