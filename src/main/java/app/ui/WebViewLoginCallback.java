/*
 * Adapts LoginCallbacks.CompletionListener to the web-view login handler. onCompleted forwards the
 * result bundle and any AppException, with the request captured at construction, to
 * handler.onWebDialogComplete.
 */
package app.ui;

import android.os.Bundle;

import com.facebook.login.LoginClient;
import com.facebook.login.WebViewLoginMethodHandler;

public final class WebViewLoginCallback implements LoginCallbacks.CompletionListener {
    private WebViewLoginMethodHandler handler;
    private LoginClient.Request request;

    public WebViewLoginCallback(WebViewLoginMethodHandler handler, LoginClient.Request request) {
        this.handler = handler;
        this.request = request;
    }

    public final void onCompleted(Bundle bundle, AppException e) {
        handler.onWebDialogComplete(request, bundle, e);
    }
}
