/*
 * Reveals a post's web view once a page finishes loading: the fragment is marked as loaded, its
 * progress bar is hidden and the web view is shown.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedWebViewClient extends WebViewClient {
    private PostDetailFragment owner;

    PageFinishedWebViewClient(PostDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Once the view is visible, later page-finished events, such as those from followed links,
        // do nothing here.
        if (owner.webView.getVisibility() != View.VISIBLE) {
            owner.markPageLoaded();
            owner.progressBar.setVisibility(View.GONE);
            owner.webView.setVisibility(View.VISIBLE);
        }
    }
}
