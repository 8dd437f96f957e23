/*
 * Shows a paged, pull-to-refresh list of users, leaving the actual request for each page to a
 * subclass's fetchPage. A subclass or caller calls initViews on the layout before
 * onActivityCreated attaches the adapter and the scroll listener. Every load goes through
 * fetchUsers, which lazily builds the shared backend services and UsersListCallback; that callback
 * appends each page to users, stores the next cursor and ends the loading state through
 * finishLoading. EventBus events keep the shown rows and the auth token current between onCreate
 * and onDestroy.
 */
package co.selvenix.fragments.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.AuthorsAdapter;
import app.ui.BaseUserListRefreshListener;
import app.ui.EndlessScrollListener;
import app.ui.ProfileActivity;

import co.selvenix.R;
import co.selvenix.adapters.UsersAdapter;
import co.selvenix.events.AddComicsEvent;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.models.UserListGson;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * Base for user lists; it opens the tapped user's profile and reacts to the retry and add-comics
 * views.
 */
public abstract class BaseUserListFragment extends Fragment implements View.OnClickListener, AuthorsAdapter.OnItemClickListener
{
    /**
     * Top padding in pixels applied to the list in initViews, so it must be set before that call.
     */
    public int topPadding;
    public UserListGson listResponse;
    public String userId;
    public UsersAdapter adapter;
    public BackendUserService userService;
    public BackendPostsService postsService;
    /**
     * Backing list shared with UsersAdapter; it keeps its rows across view recreation because it
     * lives on the fragment.
     */
    public ArrayList users = new ArrayList();
    public UsersListCallback usersCallback;
    private RecyclerView recyclerView;
    public boolean hasError;
    /**
     * Cursor for the next page to request; it starts empty and is replaced by each successful
     * response.
     */
    public String nextCursor = "";
    public SwipeRefreshLayout swipeRefresh;
    public View errorView;
    public TextView errorText;
    public ProgressBar loadingProgress;
    public ProgressBar loadMoreProgress;
    public View addComicsButton;
    private UsersScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    public String userToken;

    private BackendClient backend;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the onEventMainThread
        // handlers only run for the lifetime of this instance.
        EventBus.getDefault().register(this);
        if (getArguments() != null)
        {
            userId = getArguments().getString("id", "");
        }

        // An empty stored token stays empty, and a non-empty one is wrapped by buildAuthToken
        // before being kept in userToken.
        userToken = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "").isEmpty() ? getActivity()
                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "") : AppUtils.buildAuthToken(getActivity()
                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
    }

    /**
     * @param view fragment layout
     */
    public void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        loadMoreProgress = (ProgressBar) view.findViewById(R.id.load_more_progress);
        errorView = view.findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        errorText = (TextView) view.findViewById(R.id.error_text);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.primary, R.color.primary_dark);
        // The refresh spinner's end position is the action bar height plus the tabs height plus
        // the drawer header margin.
        swipeRefresh
                .setProgressViewOffset(false,
                        0,
                        AppUtils.getActionBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.tabs_height)
                                + getResources().getDimensionPixelSize(R.dimen.alternative_drawer_header_margin_top));
        swipeRefresh.setOnRefreshListener(new BaseUserListRefreshListener(this));
        addComicsButton = view.findViewById(R.id.add_comics);
        if (addComicsButton != null)
        {
            addComicsButton.setOnClickListener(this);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        adapter = new UsersAdapter(getActivity(), users);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        scrollListener = new UsersScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // users and hasError survive from any earlier view of this fragment, so a recreated view
        // shows existing rows directly, or else shows the error view or the spinner depending on
        // how the last load ended.
        if (users.size() == 0)
        {
            if (hasError)
            {
                errorView.setVisibility(View.VISIBLE);
            }
            else
            {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            showContent();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.error_view:
                errorView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                // Retries with the current cursor, which is the empty start value until a page
                // succeeds and the page after the last loaded one afterwards.
                fetchUsers(nextCursor);
                break;
            case R.id.add_comics:
                // The add-comics view only posts an event when its tag reads "userlist".
                if (v.getTag() != null && String.valueOf(v.getTag()).equals("userlist"))
                {
                    EventBus.getDefault().post(new AddComicsEvent());
                }
                break;
        }
    }

    @Override
    public final void onItemClick(int position)
    {
        // position indexes the rows shown, which a filter may have narrowed from users.
        UserGson user = (UserGson) adapter.filteredUsers.get(position);
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("id", user.id);
        intent.putExtra("user", AppUtils.userToJson(user));
        startActivity(intent);
    }

    public void showContent()
    {
        loadingProgress.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    public abstract void fetchPage(String cursor);

    public final void fetchUsers(String cursor)
    {
        // The backend, services and callback are created once, on the first fetch, and then reused
        // for every later page.
        if (backend == null)
        {
            backend = new BackendClient("https://app.example/api/v1");
            userService = backend.userService;
            postsService = backend.postsService;
            usersCallback = new UsersListCallback(getActivity());
        }
        fetchPage(cursor);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(FollowStateEvent followStateEvent)
    {
        updateUser(followStateEvent.user);
    }

    public void onEventMainThread(UpdateAccessTokenEvent updateAccessTokenEvent)
    {
        userToken = AppUtils.buildAuthToken(updateAccessTokenEvent.accessToken);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(UpdateUserDataEvent updateUserDataEvent)
    {
        for (int i = 0; i < users.size(); i++)
        {
            if (((UserGson) users.get(i)).id.equals(updateUserDataEvent.user.id))
            {
                ((UserGson) users.get(i)).updateFrom(updateUserDataEvent.user);
                // Every row whose id matches is refreshed, not just the first one.
                adapter.notifyItemChanged(i);
            }
        }
    }

    public void updateUser(UserGson user)
    {
        // Only the friend flag is copied, and only when the user is already in the list; users
        // that are not found are ignored.
        int position = AppUtils.indexOfUser(users, user.id);
        if (position >= 0)
        {
            //user already exists in the list
            ((UserGson) users.get(position)).isFriend = user.isFriend;
            adapter.notifyDataSetChanged();
        }
    }

    public final void finishLoading()
    {
        // Ends both the pull-to-refresh spinner and the bottom progress bar, then clears the
        // listener's loading flag so that scrolling can trigger the next page.
        if (swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }
        loadMoreProgress.setVisibility(View.GONE);
        scrollListener.loading = false;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks for the next page when the endless-scroll listener reaches the end of the list.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final class UsersScrollListener extends EndlessScrollListener
    {
        private BaseUserListFragment fragment;

        public UsersScrollListener(LinearLayoutManager layoutManager)
        {
            super(layoutManager);
            fragment = BaseUserListFragment.this;
        }

        @Override
        public final void onLoadMore(int page)
        {
            // A page is fetched only when the last response reported more results and no refresh
            // is running, so an append and a refresh don't both write into users.
            if (fragment.listResponse.more && !fragment.swipeRefresh.isRefreshing())
            {
                fragment.loadMoreProgress.setVisibility(View.VISIBLE);
                fragment.fetchUsers(fragment.nextCursor);
                return;
            }

            // Clearing the flag here lets a later scroll try again, because no request was
            // started.
            loading = false;
        }
    }

    /**
     * Shared callback for every page request; it merges each response into the fragment's list and
     * view state.
     */
    public class UsersListCallback extends BaseCallback<UserListGson>
    {
        private BaseUserListFragment fragment;

        public UsersListCallback(Context context)
        {
            super(context);
            fragment = BaseUserListFragment.this;
        }

        @Override
        public void success(UserListGson userListGson)
        {
            // A response can arrive after the fragment has been detached; in that case it is
            // dropped.
            if (fragment.isAdded())
            {
                fragment.listResponse = userListGson;
                fragment.nextCursor = fragment.listResponse.cursor;
                fragment.hasError = false;
                // A refresh replaces the list: old rows are cleared before the new page is
                // appended.
                if (fragment.swipeRefresh.isRefreshing())
                {
                    fragment.users.clear();
                    fragment.adapter.notifyDataSetChanged();
                }

                fragment.users.addAll(fragment.listResponse.results);

                // If the view has been destroyed, the rows are still kept in users, so
                // onActivityCreated can show them when a view exists again.
                if (fragment.getView() != null) {
                    fragment.finishLoading();
                    fragment.showContent();
                    if (fragment.adapter != null)
                    {
                        // The inserted range starts at the old size. For example, 20 rows plus 10
                        // results gives size 30, so the range is start 20, count 10; after a
                        // refresh clear it starts at 0.
                        fragment.adapter.notifyItemRangeInserted(fragment.users.size() - fragment.listResponse.results.size(), fragment.listResponse.results.size());
                    }
                }
            }

        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error)
        {
            if (fragment.isAdded())
            {
                fragment.hasError = true;
                if (fragment.getView() != null) {
                    // The full-screen error only replaces an empty list, while rows that are
                    // already loaded stay visible.
                    if (fragment.users.size() == 0)
                    {
                        fragment.errorView.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(errorGson.errorMessage);
                        fragment.loadingProgress.setVisibility(View.GONE);
                    }
                    fragment.finishLoading();
                }
            }
        }
    }
}
