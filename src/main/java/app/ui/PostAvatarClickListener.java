/*
 * Opens ProfileActivity for the post's author. The author's id goes under "id" and the author
 * serialized by AppUtils.userToJson goes under "user".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.models.PostsListGson;

/**
 * A post row's avatar: opens the author's profile.
 */
public final class PostAvatarClickListener implements View.OnClickListener {
    private NewPostsAdapter adapter;
    private PostsListGson.PostGson post;

    public PostAvatarClickListener(NewPostsAdapter adapter, PostsListGson.PostGson post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        // Started from adapter.context, the same context the intent is built with.
        Intent intent = new Intent(adapter.context, ProfileActivity.class);
        intent.putExtra("id", post.user.id);
        intent.putExtra("user", AppUtils.userToJson(post.user));
        adapter.context.startActivity(intent);
    }
}
