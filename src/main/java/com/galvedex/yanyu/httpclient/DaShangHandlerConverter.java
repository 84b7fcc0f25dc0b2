/*
 * Supplies CDFanerVO.convertJsonToCDFanerVO with the Variables object for DaShangHandler replies
 * and is constructed with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that returns a fresh Variables and never reads the JSON object, so only CDFanerVO's
 * own fields get filled.
 */
class DaShangHandlerConverter implements
JsonToVariables<Variables> {
    final DaShangHandler handler;

    @Override
    public Variables getVariableInstance() {
        return new Variables();
    }

    @Override
    public Variables convert(Variables variableInstance, JSONObject jo) {
        // The reference passed in is the one returned, so anything the caller already set on it is
        // kept.
        return variableInstance;
    }

    DaShangHandlerConverter(DaShangHandler handler)
    {
        super();
        this.handler = handler;
    }
}
