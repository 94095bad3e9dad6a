// Stand-in for Facebook Graph: it answers on the main thread from the signed-in user that the token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", new Bundle(), HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    /**
     * Answers from the token's own fields with no network call, unlike Graph; only /me and
     * /me/picture are known, and /me gives only id and name, leaving out any other field asked
     * for.
     */
    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used.");
        }
        try {
            if ("/me/picture".equals(graphPath)) {
                return new GraphResponse(new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)), null);
            }
            if (!"/me".equals(graphPath)) {
                return new GraphResponse(null, "Unknown path " + graphPath);
            }
            JSONObject user = new JSONObject().put("id", accessToken.userId).put("name", accessToken.userName);
            JSONObject fields = new JSONObject();
            for (String field : parameters.getString("fields", "id").split(",")) {
                fields.put(field, user.opt(field));
            }
            return new GraphResponse(fields, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
