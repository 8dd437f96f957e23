package app.ui;

import android.view.View;

import co.selvenix.fragments.posts.PostViewFragment;

/**
 * The close button of the post viewer's info dialog.
 */
public final class DismissDialogListener3 implements View.OnClickListener {
    private PostViewFragment fragment;

    public DismissDialogListener3(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PostViewFragment.getAlertDialog(fragment).dismiss();
    }
}
