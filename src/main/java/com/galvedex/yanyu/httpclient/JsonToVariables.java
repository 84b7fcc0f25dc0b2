/*
 * Lets each caller choose which object holds a reply's variables and how the JSON fills it.
 */
package com.galvedex.yanyu.httpclient;

import org.json.JSONObject;

/**
 * 把 Variables 的 JSON 转成对应的对象
 */
public interface JsonToVariables<T> {
	T getVariableInstance();

	T convert(T obj, JSONObject variablesJson);
}
