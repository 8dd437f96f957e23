/*
 * Handles a tap on a post row's like button by liking or unliking the post on the backend. The
 * request goes through the adapter's shared BackendClient. The answer reaches
 * NewPostsAdapter.LikeUnlikeCallback, which is built with the row's button, its count view and the
 * post.
 */
package app.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.models.PostsListGson;

/**
 * A post row's like button. Signed in, it shows the new state at once and likes or unlikes the
 * post; the adapter's LikeUnlikeCallback settles the state and the count from the answer. Signed
 * out, it shows the sign-in prompt.
 */
public final class LikeClickListener implements View.OnClickListener {
    private NewPostsAdapter adapter;
    private PostsListGson.PostGson post;
    private NewPostsAdapter.PostHolder holder;

    public LikeClickListener(NewPostsAdapter adapter, PostsListGson.PostGson post, NewPostsAdapter.PostHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        String userToken = NewPostsAdapter.getUserToken(adapter);
        // An empty user token means signed out. Nothing is sent, and the button is neither
        // disabled nor toggled.
        if (userToken.isEmpty()) {
            AppUtils.showSignInDialog(((AppCompatActivity) NewPostsAdapter.getActivity(adapter)).getSupportFragmentManager());
            return;
        }
        // Re-enabled by the callback, so one request per post is in flight.
        holder.likeButton.setEnabled(false);
        // The opposite state is shown before the call, but post.userHasLiked is left for the
        // callback to change. The branch below therefore still reads the old state: already liked
        // means unlike.
        holder.likeButton.setSelected(!post.userHasLiked);
        // Created lazily on the first tap and kept on the adapter, so every row reuses the same
        // client.
        if (adapter.api == null) {
            adapter.api = new BackendClient("https://backend.example/api/v1");
        }
        NewPostsAdapter.LikeUnlikeCallback callback = adapter.new LikeUnlikeCallback(adapter.context,
                holder.likeButton, post, holder.likesCountView);
        if (post.userHasLiked) {
            adapter.api.postsService.unlikePost(userToken, post.id, callback);
        } else {
            // The like call takes an empty string as its third argument; unlike takes none.
            adapter.api.postsService.likePost(userToken, post.id, "", callback);
        }
    }
}
