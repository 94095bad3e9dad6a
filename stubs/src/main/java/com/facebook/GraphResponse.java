// Stand-in for Facebook Graph's response: a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /**
     * The error is a plain message here, not the SDK's FacebookRequestError.
     */
    public String getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
