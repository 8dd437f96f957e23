/*
 * Stand-in for the Facebook SDK's GraphRequest, under the member names the app calls. The Graph
 * API's "me" is answered from the signed-in token's profile fields (see AccessToken), limited to
 * the fields asked for; the stand-in knows no other Graph path and answers one with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.RequestBatch;
import app.ui.RequestError;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private final String graphPath;
    private final Callback requestCallback;
    /** The request parameters; "fields" lists the fields to answer. */
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
        this.graphPath = "me";
        this.requestCallback = null;
    }

    /** A request of a Graph path; the callback gets the response. */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        Callback callback) {
        this.accessToken = accessToken;
        this.callback = null;
        this.graphPath = graphPath;
        this.requestCallback = callback;
        if (parameters != null) {
            this.parameters = new Bundle(parameters);
        }
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Callback getCallback() {
        return requestCallback;
    }

    /** A request for the signed-in person ("me"). */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Runs the request; the callback gets the answer on the main thread. */
    public static void executeBatchAsync(final GraphRequest request) {
        // Nothing is sent over the network and nothing is returned, unlike the SDK, which returns
        // a GraphRequestAsyncTask. The answer is built from the token on the main thread's next
        // turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.complete();
            }
        });
    }

    /**
     * Runs the batch's requests; the batch's callbacks run, on the main thread, once every
     * request has been answered.
     */
    public static void executeBatchAsync(final RequestBatch batch) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : batch.requests) {
                    request.complete();
                }
                for (RequestBatch.Callback callback : batch.callbacks) {
                    callback.onComplete();
                }
            }
        });
    }

    private void complete() {
        if (!"me".equals(graphPath)) {
            GraphResponse response = new GraphResponse(null, new RequestError(400, 100,
                    "GraphMethodException", "Unsupported get request: " + graphPath));
            if (requestCallback != null) {
                requestCallback.onCompleted(response);
            }
            return;
        }
        JSONObject answer = answer();
        GraphResponse response = new GraphResponse(answer);
        if (callback != null) {
            callback.onCompleted(answer, response);
        }
        if (requestCallback != null) {
            requestCallback.onCompleted(response);
        }
    }

    private JSONObject answer() {
        // Without a token, or without its profile fields, this stub answers null with no error.
        // The Graph API instead rejects a "me" request that lacks an active access token with an
        // error.
        if (accessToken == null || accessToken.getGraphFields() == null) {
            return null;
        }
        Bundle graph = accessToken.getGraphFields();
        String fields = parameters.getString("fields", "id,name");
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

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** A callback that also hears how much of the request has been sent. */
    public interface OnProgressCallback extends Callback {
        /**
         * The stub never calls this, since it sends nothing.
         */
        void onProgress(long current, long max);
    }
}
