package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageFinishedClient extends WebViewClient
{
    private DialogController owner;
    
    WebPageFinishedClient(final DialogController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        // The progress view is swapped for the web view only
        // while the web view is still hidden.
        if (this.owner.webView.getVisibility() != View.VISIBLE) {
            DialogController.resetViews(this.owner);
            this.owner.progressView.setVisibility(View.GONE);
            this.owner.webView.setVisibility(View.VISIBLE);
        }
    }
}
