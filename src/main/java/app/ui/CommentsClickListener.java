/*
 * Click handler for a post's comments control. A signed-in user is sent to FragmentHostActivity
 * for the post, while a signed-out user gets the sign-in dialog.
 */
package app.ui;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.models.PostsListGson;

public final class CommentsClickListener implements View.OnClickListener
{
    private NewPostsAdapter adapter;
    private PostsListGson.PostGson post;
    
    public CommentsClickListener(final NewPostsAdapter adapter, final PostsListGson.PostGson post) {
        this.adapter = adapter;
        this.post = post;
    }
    
    @Override
    public final void onClick(final View view) {
        String userToken;
        // An empty token counts as signed out, the same as null.
        if ((userToken = NewPostsAdapter.getUserToken(this.adapter)).isEmpty()) {
            userToken = null;
        }
        if (userToken != null) {
            // Example: a stored user_id of 42 and a post author id of 42 set b to true, so my_post
            // is sent as true.
            boolean b;
            // The post counts as the user's own when its author id matches the stored user_id; a
            // missing stored id defaults to empty.
            if (this.post.user.id.equals(NewPostsAdapter.getActivity(adapter).getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_id", ""))) {
                b = true;
            }
            else {
                b = false;
            }
            // The intent is built and started on adapter.context, not on the activity used for the
            // preferences.
            final Intent intent = new Intent(adapter.context, FragmentHostActivity.class);
            // The host activity receives fragment id 6, the post id and the ownership flag.
            intent.putExtra("fragment_id", 6);
            intent.putExtra("id", this.post.id);
            intent.putExtra("my_post", b);
            adapter.context.startActivity(intent);
            // Returning here keeps a signed-in click from reaching the dialog.
            return;
        }
        // Signed-out users get the sign-in dialog instead; the context must be an AppCompatActivity.
        AppUtils.showSignInDialog(((AppCompatActivity)NewPostsAdapter.getActivity(this.adapter)).getSupportFragmentManager());
    }
}
