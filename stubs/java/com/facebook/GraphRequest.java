// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): answers "me" from the signed-in
// AccessToken's profile, on the main thread, with no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private Callback callback;
    private GraphJSONObjectCallback jsonCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.jsonCallback = callback;
        return request;
    }

    /**
     * Ignored here, so me() always returns id, name, email and picture; the SDK sends these
     * parameters, such as the fields to fetch, with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (jsonCallback != null) {
                jsonCallback.onCompleted(me(), new GraphResponse());
            } else if (callback != null) {
                callback.onCompleted(new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null) {
            return null;
        }
        try {
            return new JSONObject()
                    .put("id", accessToken.userId)
                    .put("name", accessToken.name)
                    .put("email", accessToken.email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)));
        } catch (JSONException e) {
            return null;
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
