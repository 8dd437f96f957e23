/*
 * Turns a Graph request result into an ApiCallback call. An error passes on its message as a
 * String, while a success first stores the response JSON under userId through TokenStore and then
 * passes on that JSON object.
 */
package app.ui;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class FacebookRequestCallback implements GraphRequest.Callback {
    private ApiClient.ApiCallback callback;
    private String userId;

    FacebookRequestCallback(ApiClient.ApiCallback apiCallback, String str) {
        this.callback = apiCallback;
        this.userId = str;
    }

    @Override
    public final void onCompleted(GraphResponse graphResponse) {
        // Receivers of onResult therefore get different types for failure and success.
        if (graphResponse.getError() != null) {
            this.callback.onResult(graphResponse.getError().errorMessage);
            return;
        }
        // The answer is stored before the callback runs.
        TokenStore.saveToken(this.userId, graphResponse.getJSONObject());
        this.callback.onResult(graphResponse.getJSONObject());
    }
}
