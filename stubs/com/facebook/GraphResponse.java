/*
 * Stand-in for the Facebook SDK's GraphResponse: the answer of one Graph request, its JSON or
 * its error.
 */
package com.facebook;

import org.json.JSONObject;

import app.ui.RequestError;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final RequestError error;

    public GraphResponse(JSONObject jsonObject) {
        this(jsonObject, null);
    }

    public GraphResponse(JSONObject jsonObject, RequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The error the request was answered with, or null when it succeeded. */
    public RequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
