/*
 * Gives CDFanerVO.convertJsonToCDFanerVO the Variables object for SaveLocationMarkHandler replies
 * and is built with that handler.
 */
package com.galvedex.yanyu.httpclient;

import com.galvedex.yanyu.vo.Variables;

import org.json.JSONObject;

/**
 * Converter that ignores the JSON and returns the given Variables untouched, so only CDFanerVO's
 * fields end up set.
 */
class SaveLocationMarkHandlerConverter implements
JsonToVariables<Variables> {
    final SaveLocationMarkHandler handler;

    @Override
    public Variables getVariableInstance() {
        // Returns a new instance on every call, so no Variables state carries over between
        // replies.
        return new Variables();
    }

    @Override
    public Variables convert(Variables variableInstance, JSONObject jo) {
        return variableInstance;
    }

    SaveLocationMarkHandlerConverter(SaveLocationMarkHandler handler)
    {
        super();
        this.handler = handler;
    }
}
