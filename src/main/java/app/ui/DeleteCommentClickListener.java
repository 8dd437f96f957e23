/*
 * Passes its comment to the adapter's static deleteComment on any click. Because the listener
 * keeps the adapter and comment it was built with, each row needs its own instance.
 */
package app.ui;

import android.view.View;

import co.selvenix.adapters.CommentsAdapter;
import co.selvenix.models.CommentsListGson;

/**
 * A comment row's delete button: deletes the comment on the server; the row goes once that
 * succeeds.
 */
public final class DeleteCommentClickListener implements View.OnClickListener {
    private CommentsAdapter adapter;
    private CommentsListGson.CommentsGson comment;

    public DeleteCommentClickListener(CommentsAdapter adapter, CommentsListGson.CommentsGson comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        CommentsAdapter.deleteComment(adapter, comment);
    }
}
