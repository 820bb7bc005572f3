package com.facebook;

import org.json.JSONObject;

/** Stand-in for a Facebook Graph response: the JSON read for the request, or null and the error. */
public class GraphResponse {
    private final JSONObject json;
    public final FacebookException error;

    public GraphResponse(JSONObject json, FacebookException error) {
        this.json = json;
        this.error = error;
    }

    /** The response's JSON object, null when the request failed. */
    public JSONObject getJSONObject() {
        return json;
    }
}
