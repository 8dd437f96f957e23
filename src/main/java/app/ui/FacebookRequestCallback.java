package app.ui;

import com.facebook.GraphRequest;

final class FacebookRequestCallback implements GraphRequest.Callback {
    private ApiClient.ApiCallback callback;
    private String userId;

    FacebookRequestCallback(ApiClient.ApiCallback apiCallback, String str) {
        this.callback = apiCallback;
        this.userId = str;
    }

    @Override
    public final void onCompleted(GraphResult graphResponse) {
        // An error message goes to the same onResult a token would, and nothing is saved.
        if (graphResponse.error != null) {
            this.callback.onResult(graphResponse.error.errorMessage);
            return;
        }
        // The token is stored before the callback runs.
        TokenStore.saveToken(this.userId, graphResponse.token);
        this.callback.onResult(graphResponse.token);
    }
}
