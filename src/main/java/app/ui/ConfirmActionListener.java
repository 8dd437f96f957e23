/*
 * Forwards its button click to the callback's requestAgain, ignoring the dialog and button index,
 * so the callback decides which permission and request code are asked for.
 */
package app.ui;

import android.content.DialogInterface;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * "Allow" in the post viewer's storage rationale: asks for the permission again.
 */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    private PostViewFragment fragment;
    private ActionCallback callback;

    public ConfirmActionListener(PostViewFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.requestAgain();
    }
}
