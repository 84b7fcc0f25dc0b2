package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns a fresh Variables and never reads the JSON object, so only CDFanerVO's
 * own fields get filled.
 */
class HeadersDialogJsonResponseHandlerConverter implements
JsonToVariables<Variables> {
    final HeadersDialogJsonResponseHandler handler;

    @Override
    public Variables getVariableInstance() {
        return new Variables();
    }

    @Override
    public Variables convert(Variables variableInstance, JSONObject jo) {
        return variableInstance;
    }

    HeadersDialogJsonResponseHandlerConverter(HeadersDialogJsonResponseHandler handler)
    {
        super();
        this.handler = handler;
    }
}
