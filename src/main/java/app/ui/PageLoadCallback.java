/*
 * Picasso callback for the comic page's image load. Both outcomes cancel any pending request for
 * the view and hide the progress bar; success shows the image, while an error shows the retry
 * view, whose click starts a new load.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public final class PageLoadCallback implements Callback {

    private ComicPageFragment fragment;

    PageLoadCallback(ComicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Picasso.with(fragment.getActivity()).cancelRequest(fragment.photoView);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.photoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        Picasso.with(fragment.getActivity()).cancelRequest(fragment.photoView);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.retryView.setVisibility(View.VISIBLE);
    }

    /**
     * This constructor leaves fragment null, but both load callbacks use it, so only instances
     * made with the one-argument constructor can receive them.
     */
    public PageLoadCallback() {}

    // Logging helpers under the greenDAO tag.
    public static int logDebug(String message) {
        return Log.d("greenDAO", message);
    }

    public static int logWarning(String message) {
        return Log.w("greenDAO", message);
    }

    public static int logError(String message, Throwable throwable) {
        return Log.e("greenDAO", message, throwable);
    }
}
