/*
 * Reads the bar through PostViewFragment.getBottomBar and passes its height to setBottomBarOffset;
 * run before layout, it would store 0, because an unmeasured view reports no height.
 */
package app.ui;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * Runs once the post viewer's bottom bar (likes, comments and their buttons) is laid out and keeps
 * its height, the distance the bar moves when hidden.
 */
public final class CommentsLayoutRunnable implements Runnable {
    private PostViewFragment fragment;

    public CommentsLayoutRunnable(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PostViewFragment.setBottomBarOffset(fragment, PostViewFragment.getBottomBar(fragment).getHeight());
    }
}
