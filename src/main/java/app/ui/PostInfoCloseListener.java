/*
 * Click listener that closes the post viewer's info dialog, reaching the dialog through
 * PostViewFragment's static accessor instead of holding the dialog itself.
 */
package app.ui;

import android.view.View;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * The close button of the post viewer's info dialog.
 */
public final class PostInfoCloseListener implements View.OnClickListener {
    private PostViewFragment fragment;

    public PostInfoCloseListener(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PostViewFragment.getAlertDialog(fragment).dismiss();
    }
}
