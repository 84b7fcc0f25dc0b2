/*
 * Acts as the JsonToVariables step for CDFanerVO.convertJsonToCDFanerVO and is built with a
 * CancelFavHandler instance that it keeps in a field.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that fills nothing from the JSON and returns the instance it is given.
 */
class CancelFavHandlerConverter implements
		JsonToVariables<Variables> {
	final CancelFavHandler handler;

	@Override
	public Variables getVariableInstance() {
		// Every call returns a new object, so replies handled one after another never share a
		// Variables instance.
		return new Variables();
	}

	@Override
	public Variables convert(Variables variableInstance, JSONObject jo) {
		return variableInstance;
	}

	CancelFavHandlerConverter(CancelFavHandler handler)
	{
		super();
		this.handler = handler;
	}
}
