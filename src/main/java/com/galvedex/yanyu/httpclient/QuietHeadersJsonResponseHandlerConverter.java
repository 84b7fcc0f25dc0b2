/*
 * Supplies an empty Variables object for JSON conversion and hands it back untouched, so no values
 * are read from the JSON.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

class QuietHeadersJsonResponseHandlerConverter implements
		JsonToVariables<Variables> {
	final QuietHeadersJsonResponseHandler handler;

	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		// Returns the given instance as passed, null included.
		return variableInstance;
	}

	QuietHeadersJsonResponseHandlerConverter(QuietHeadersJsonResponseHandler handler)
	{
		super();
		this.handler = handler;
	}
}
