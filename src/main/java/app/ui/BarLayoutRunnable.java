/*
 * Reads the bar through PostViewFragment.getTopBar and stores its height with setTopBarOffset;
 * posted before layout, it would store 0, since an unmeasured view reports no height.
 */
package app.ui;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * Runs once the post viewer's top bar is laid out and keeps its height, the distance the bar moves
 * when hidden.
 */
public final class BarLayoutRunnable implements Runnable {
    private PostViewFragment fragment;

    public BarLayoutRunnable(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PostViewFragment.setTopBarOffset(fragment, PostViewFragment.getTopBar(fragment).getHeight());
    }
}
