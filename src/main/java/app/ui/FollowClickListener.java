/*
 * Handles a tap on a user row's follow button. Without a stored token it opens the sign-in dialog.
 * Otherwise it disables the button, creates the adapter's shared BackendClient on first use, and
 * sends follow or unfollow with a FollowUnfollowCallback bound to this view and user.
 */
package app.ui;

import android.view.View;

import co.selvenix.adapters.UsersAdapter;
import co.selvenix.models.UserGson;

/**
 * The follow button of a user row: follows or unfollows the row's user, by its current isFriend.
 * Signed out, it asks to sign in instead.
 */
public final class FollowClickListener implements View.OnClickListener {
    private UsersAdapter adapter;
    private UserGson user;

    public FollowClickListener(UsersAdapter adapter, UserGson user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        String userToken = UsersAdapter.getUserToken(adapter);
        // An empty token means signed out, and the token must not be null here.
        if (userToken.isEmpty()) {
            AppUtils.showSignInDialog(UsersAdapter.getActivity(adapter).getSupportFragmentManager());
            return;
        }
        // Disabled until FollowUnfollowCallback answers, so a second tap sends no second request.
        view.setEnabled(false);
        // The client is created on first use and kept on the adapter, so every row reuses the one
        // instance.
        if (adapter.api == null) {
            adapter.api = new BackendClient("https://api.example/api/v1");
        }
        UsersAdapter.FollowUnfollowCallback callback =
                adapter.new FollowUnfollowCallback(UsersAdapter.getActivity(adapter), view, user);
        if (user.isFriend) {
            adapter.api.userService.unfollow(userToken, user.id, callback);
        } else {
            adapter.api.userService.follow(userToken, user.id, "", callback);
        }
    }
}
