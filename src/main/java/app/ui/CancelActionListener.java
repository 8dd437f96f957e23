/*
 * Forwards any click on its button to the given callback's showDeniedMessage, ignoring which
 * dialog and button were passed, so the callback decides what message appears.
 */
package app.ui;

import android.content.DialogInterface;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * "Not now" in the post viewer's storage rationale: tells that nothing can be saved without it.
 */
public final class CancelActionListener implements DialogInterface.OnClickListener {
    private PostViewFragment fragment;
    private ActionCallback callback;

    public CancelActionListener(PostViewFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.showDeniedMessage();
    }
}
