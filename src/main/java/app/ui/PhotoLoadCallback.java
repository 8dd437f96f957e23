/*
 * Receives the Picasso completion callback for PhotoViewerFragment's image load and updates the
 * fragment's progress bar and retry view.
 */
package app.ui;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Ends PhotoViewerFragment's loading state: the spinner goes either way, and a failure shows the
 * retry view.
 */
final class PhotoLoadCallback implements Callback {
    private PhotoViewerFragment fragment;

    PhotoLoadCallback(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // Reads the fragment's view fields as they are when Picasso calls back, so those views
        // must still be set at that point.
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.retryView.setVisibility(View.VISIBLE);
    }
}
