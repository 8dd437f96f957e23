/*
 * A BaseUserListFragment whose page fetch passes the search query with no ordering; the base class
 * supplies the service, token, cursor, callback and view setup. The query also serves as the
 * screen title, which is put on the action bar each time the fragment resumes.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;

/**
 * The users whose name matches a search query, paged like the other user lists. Built through
 * newInstance, which FragmentHostActivity calls for fragment_id 11.
 */
public final class UserSearchFragment extends BaseUserListFragment implements TitledFragment {
    /**
     * Read from the arguments in onCreate and used both as the search term and as the title.
     */
    private String query;

    public static UserSearchFragment newInstance(String query) {
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query comes from the arguments set in newInstance.
        query = getArguments().getString("query");
        // The first page is requested in onCreate, before any view exists, using the base class's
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
    public final void onResume() {
        super.onResume();
        // The host is cast to BaseActivity, and a missing action bar leaves the title unset.
        if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getTitle());
        }
    }

    @Override
    public final void fetchPage(String cursor) {
        userService.getUsers(userToken, null, query, cursor, usersCallback);
    }

    @Override
    public final String getTitle() {
        return query;
    }

    /**
     * Empty on purpose: getTitle always returns the query, so there is nothing to store.
     */
    @Override
    public final void setTitle(String title) {
    }
}
