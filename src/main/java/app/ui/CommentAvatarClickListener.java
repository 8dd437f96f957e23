/*
 * Builds an intent for ProfileActivity from the adapter's activity and passes the comment author's
 * id together with the author serialised by AppUtils.userToJson.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import co.selvenix.adapters.CommentsAdapter;
import co.selvenix.models.CommentsListGson;

/**
 * A comment row's avatar: opens the commenter's profile.
 */
public final class CommentAvatarClickListener implements View.OnClickListener {
    private CommentsAdapter adapter;
    private CommentsListGson.CommentsGson comment;

    public CommentAvatarClickListener(CommentsAdapter adapter, CommentsListGson.CommentsGson comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's activity serves both as the intent's context and as the activity that
        // starts it.
        Intent intent = new Intent(CommentsAdapter.getActivity(adapter), ProfileActivity.class);
        intent.putExtra("id", comment.user.id);
        intent.putExtra("user", AppUtils.userToJson(comment.user));
        CommentsAdapter.getActivity(adapter).startActivity(intent);
    }
}
