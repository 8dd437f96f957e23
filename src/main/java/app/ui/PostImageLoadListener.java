/*
 * Picasso callback for one row of NewPostsAdapter. Whichever way the image load ends, the row's
 * progress bar is removed, so the spinner never outlives the request.
 */
package app.ui;

import android.view.View;

import co.selvenix.adapters.NewPostsAdapter;

import com.squareup.picasso.Callback;

/**
 * Hides a post row's spinner once its image has loaded or failed.
 */
public final class PostImageLoadListener implements Callback {
    private NewPostsAdapter adapter;
    private NewPostsAdapter.PostHolder holder;

    public PostImageLoadListener(NewPostsAdapter adapter, NewPostsAdapter.PostHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onSuccess() {
        // GONE rather than INVISIBLE, so the spinner also gives up its layout space.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        holder.progressBar.setVisibility(View.GONE);
    }
}
