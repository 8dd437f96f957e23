/*
 * Shares its layout and paging with the other user lists; only the ordering passed to getUsers
 * differs.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;

/**
 * The "New" page of the users home: the users catalogue, latest to join first.
 */
public final class UsersNewListFragment extends BaseUserListFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the first page as soon as the fragment is created, using the base class's
        // starting cursor.
        fetchUsers(nextCursor);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public final void fetchPage(String cursor) {
        // Passes the ordering with no search query; the cursor picks the page and usersCallback
        // receives it.
        userService.getUsers(userToken, "-date_joined", null, cursor, usersCallback);
    }
}
