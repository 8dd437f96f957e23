package app.ui;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

/**
 * The owner of a dialog that shows a web page: DismissClickListener dismisses the dialog,
 * WebPageFinishedClient swaps the progress view for the page once it has loaded.
 */
final class DialogController {
    Dialog dialog;
    WebView webView;
    View progressView;
    boolean pageLoaded;

    /**
     * Marks the page as loaded.
     */
    static void resetViews(DialogController controller) {
        controller.pageLoaded = true;
    }
}
