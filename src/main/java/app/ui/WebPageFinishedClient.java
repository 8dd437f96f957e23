package app.ui;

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
        // 0 is View.VISIBLE and 8 is GONE, so the progress view is swapped for the web view only
        // while the web view is still hidden.
        if (this.owner.webView.getVisibility() != 0) {
            DialogController.resetViews(this.owner);
            this.owner.progressView.setVisibility(8);
            this.owner.webView.setVisibility(0);
        }
    }
}
