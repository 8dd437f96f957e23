/*
 * Picasso callback bound to one PostViewFragment. It reaches the fragment's progress bar and retry
 * state through static accessors, so the fragment is the only thing it holds.
 */
package app.ui;

import android.view.View;

import co.selvenix.fragments.posts.PostViewFragment;

import com.squareup.picasso.Callback;

/**
 * The post viewer's image load: the spinner goes either way; a failure shows the retry overlay.
 */
public final class PostViewImageLoadCallback implements Callback {
    private PostViewFragment fragment;

    public PostViewImageLoadCallback(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        PostViewFragment.getProgressBar(fragment).setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        PostViewFragment.getProgressBar(fragment).setVisibility(View.GONE);
        // The spinner is hidden first, so only the retry overlay remains after a failed load.
        PostViewFragment.showRetryState(fragment);
    }
}
