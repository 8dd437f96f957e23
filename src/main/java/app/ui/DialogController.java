/*
 * Builds and shows a dialog with no title bar that loads one web page. The dialog, its WebView and
 * its progress view are kept together so the listeners built with the controller can reach them.
 * show attaches the close button and the page client to the same controller before the page starts
 * loading. resetViews only sets pageLoaded and leaves the views alone.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import co.selvenix.R;

/**
 * The owner of a dialog that shows a web page: DismissClickListener dismisses the dialog,
 * WebPageFinishedClient swaps the progress view for the page once it has loaded.
 */
public final class DialogController {
    Dialog dialog;
    WebView webView;
    View progressView;
    /**
     * False until resetViews runs, because show never sets it.
     */
    boolean pageLoaded;

    /**
     * Shows the page at url under its title in a dialog; the progress view stays until the page
     * has loaded, and the close button dismisses the dialog.
     */
    public static DialogController show(Activity activity, String url, String title) {
        DialogController controller = new DialogController();
        // Inflated with no parent because setContentView below supplies the dialog window the view
        // lives in.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_web_page, null);
        ((TextView) view.findViewById(R.id.web_page_title)).setText(title);
        controller.progressView = view.findViewById(R.id.web_page_progress);
        controller.webView = (WebView) view.findViewById(R.id.web_page);
        // The client is set before loadUrl so that it sees the very first load.
        controller.webView.setWebViewClient(new WebPageFinishedClient(controller));
        view.findViewById(R.id.web_page_close).setOnClickListener(new DismissClickListener(controller));
        controller.dialog = new Dialog(activity);
        // FEATURE_NO_TITLE must be requested before setContentView, and the layout's own title
        // view takes the title's place.
        controller.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        controller.dialog.setContentView(view);
        controller.webView.loadUrl(url);
        controller.dialog.show();
        return controller;
    }

    /**
     * Marks the page as loaded.
     */
    static void resetViews(DialogController controller) {
        controller.pageLoaded = true;
    }
}
