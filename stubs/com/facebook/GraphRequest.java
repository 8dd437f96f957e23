/*
 * Stand-in for the Facebook SDK's GraphRequest, under the member names the app calls. The Graph
 * API's "me" is answered from the signed-in token's profile fields (see AccessToken), limited to
 * the fields asked for.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    /** The request parameters; "fields" lists the fields to answer. */
    public Bundle ˏ = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the signed-in person ("me"). */
    public static GraphRequest ˊ(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Runs the request; the callback gets the answer on the main thread. */
    public static void ˊ(final GraphRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = request.answer();
                request.callback.onCompleted(answer, new GraphResponse(answer));
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || accessToken.getGraphFields() == null) {
            return null;
        }
        Bundle graph = accessToken.getGraphFields();
        String fields = ˏ.getString("fields", "id,name");
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
                String value = graph.getString(name);
                if (value == null) {
                    continue;
                }
                if (name.equals("picture")) {
                    answer.put(name, new JSONObject().put("data", new JSONObject().put("url", value)));
                } else if (name.equals("cover")) {
                    answer.put(name, new JSONObject().put("source", value));
                } else {
                    answer.put(name, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return answer;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
