/*
 * Lists the users returned by postsService.getLikes for the fragment's userId, with paging and
 * display handled by the shared user-list fragment. It requests the first page on creation without
 * checking the user token and retains its instance across configuration changes.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;

public final class LikesListFragment extends BaseUserListFragment implements View.OnClickListener, TitledFragment {
    private final String tag = "LikesListFragment";

    public LikesListFragment() {
    }

    public static LikesListFragment newInstance(String id) {
        LikesListFragment fragment = new LikesListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not re-created with its activity, so onCreate and this first
        // fetch do not run again after a rotation, and the loaded list stays.
        this.setRetainInstance(true);
        this.fetchUsers(this.nextCursor);
        ComicklyApplication.sendScreenView((ComicklyApplication) getActivity().getApplication(), tag);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_likes, viewGroup, false);
        // The padding is the action bar height plus list_top_margin, the same sum used by the
        // other user lists.
        topPadding = AppUtils.getActionBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        super.initViews(inflate);
        return inflate;
    }

    @Override
    public final void initViews(View view) {
        topPadding = AppUtils.getActionBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        super.initViews(view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Likes");
    }

    @Override
    public final void fetchPage(String cursor) {
        // Each page request passes the cursor through unchanged and reports to the shared
        // usersCallback.
        postsService.getLikes(userToken, userId, cursor, usersCallback);
    }

    @Override
    public final void setTitle(String title) {
    }

    @Override
    public final String getTitle() {
        return "Likes";
    }
}
