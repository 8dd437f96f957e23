/*
 * Calls hideBars on the PostViewFragment it holds when run, so the call can be posted and run
 * later.
 */
package app.ui;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * Hides the post viewer's bars when run.
 */
public final class HideBarsRunnable implements Runnable {
    private PostViewFragment fragment;

    public HideBarsRunnable(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.hideBars();
    }
}
