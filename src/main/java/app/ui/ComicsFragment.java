/*
 * Shows the comics list for the fragment's userId inside the shared user-list fragment, using
 * postsService.getFriends with fixed query values and the '-last_post_date' ordering. Paging comes
 * from the base class through fetchPage, and updateUser changes the inherited users list and
 * adapter in place. With no user token nothing is fetched, and an add-comics button replaces the
 * loading progress. The same button appears when a load finishes with an empty list and disappears
 * once a user is inserted.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;
import co.selvenix.models.UserGson;

public final class ComicsFragment extends BaseUserListFragment implements TitledFragment {
    private final String tag = "ComicsFragment";
    /**
     * These fixed strings go out with every page request made by fetchPage, together with orderBy.
     */
    private final String includeFriends = "True";
    private final String includeFeeds = "True";
    private final String orderBy = "-last_post_date";

    public ComicsFragment() {
    }

    /**
     * The id is stored in the arguments bundle under the key "id", which the system keeps when it
     * re-creates the fragment.
     */
    public static ComicsFragment newInstance(String id) {
        ComicsFragment fragment = new ComicsFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first page is requested only when a token exists; onActivityCreated handles the
        // empty-token case by showing the add-comics button.
        if (!userToken.isEmpty()) fetchUsers(nextCursor);
        ComicklyApplication.sendScreenView((ComicklyApplication) getActivity().getApplication(), tag);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_comics, container, false);
        // Top padding is the action bar height plus the list margin. For example, a 168 px bar and
        // a 24 px margin give 192 px.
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

        // The action bar may be null, so the title is set only when one exists.
        if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Comics");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No fetch was started in onCreate, so the loading spinner would never be cleared; it is
        // hidden, and the add-comics button is offered instead.
        if (userToken.isEmpty()) {
            loadingProgress.setVisibility(View.GONE);
            addComicsButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void fetchPage(String cursor) {
        postsService.getFriends(userToken, userId, cursor, includeFeeds, orderBy, includeFriends, usersCallback);
    }

    @Override
    public final void setTitle(String title) {
    }

    @Override
    public final String getTitle() {
        return "Comics";
    }

    @Override
    public final void updateUser(UserGson user) {
        // A user already in the list only gets its friend flag copied and the whole list redrawn.
        // An unknown user is prepended only if it has a feed or is an author; any other unknown
        // user is ignored.
        int indexOfUser = AppUtils.indexOfUser(this.users, user.id);
        if (indexOfUser >= 0) {
            ((UserGson) this.users.get(indexOfUser)).isFriend = user.isFriend;
            this.adapter.notifyDataSetChanged();
        } else if (user.hasFeed || user.isAuthor) {
            // Inserting at 0 and notifying a range of one animates just the new row. The add
            // button is hidden because the list is no longer empty.
            this.users.add(0, user);
            this.adapter.notifyItemRangeInserted(0, 1);
            if (this.addComicsButton != null && this.addComicsButton.getVisibility() == View.VISIBLE) {
                this.addComicsButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showContent() {
        super.showContent();
        // After the base class shows the content, an empty list brings the add-comics button back.
        if (this.users.size() == 0) {
            this.addComicsButton.setVisibility(View.VISIBLE);
        }

    }
}
