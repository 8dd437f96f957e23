/*
 * Shows the authors the user follows, read from local storage, with a button that opens an
 * add-author screen and a follow toggle on each card. The list is loaded in onCreate, where the
 * fragment also registers on the event bus until onDestroy; a FollowStateEvent puts an author at
 * the top of the list or removes it. An item click remembers its position so that onResume can
 * redraw that card when the user comes back from the detail screen. A toggle changes the record,
 * tells the backend through a client built on demand and saves the record through the DAO.
 */
package co.selvenix.fragments.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selvenix.AuthorDao;
import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.web.BackendService;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import app.ui.AddAuthorActivity;
import app.ui.BackendClient;
import app.ui.AuthorDetailActivity;
import app.ui.AuthorFollowHelper;
import app.ui.AuthorRecord;
import app.ui.AuthorsAdapter;
import de.greenrobot.event.EventBus;
import app.ui.FollowedAuthorsHelper;
import app.ui.ComicklyApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class FollowingAuthorsFragment extends Fragment implements View.OnClickListener, AuthorsAdapter.OnItemClickListener {
    /**
     * Loaded once in onCreate, changed by onEventMainThread and handed to the adapter.
     */
    private List<AuthorRecord> followedAuthors;
    private RecyclerView recyclerView;
    private AuthorsAdapter adapter;
    /**
     * Position of the card opened last, and 0 before any click; onResume redraws it.
     */
    private int lastPosition;
    private BackendService backendService;
    private BackendClient apiClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followedAuthors = FollowedAuthorsHelper.loadFollowedAuthors(getActivity().getApplicationContext());
        // Registration lasts from onCreate to onDestroy, matching the unregister call.
        EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.following_authors_layout, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Leaves room above the first card equal to the action button's size plus its bottom
        // margin.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.fab_size_normal) + getResources().getDimensionPixelSize(R.dimen.fab_margin_bottom);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.default_action_button);
        fab.setOnClickListener(this);
        return layout;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AuthorsAdapter(getActivity(), R.layout.author_my_authors_card, followedAuthors, this);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = this;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the card opened last so that changes to its record show after the detail screen
        // closes.
        adapter.notifyItemChanged(lastPosition);
    }

    /**
     * A followed author goes in at the top; for an unfollow the index is read before removal,
     * because notifyItemRemoved needs the old position.
     */
    public final void onEventMainThread(FollowStateEvent e) {
        AuthorRecord author = e.followTarget;
        if (author.followed) {
            followedAuthors.add(0, author);
            adapter.notifyItemRangeInserted(0, 1);
        } else {
            int index = followedAuthors.indexOf(author);
            followedAuthors.remove(author);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Opens the add-author screen and logs the action as an analytics event.
            case R.id.default_action_button:
                startActivity(new Intent(getActivity(), AddAuthorActivity.class));
                Tracker tracker = ((ComicklyApplication) getActivity().getApplication()).getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_user_actions))
                        .setAction(getString(R.string.ga_action_author_open_add_window))
                        .build());
                break;
            case R.id.follow_button:
                TextView textView = (TextView) v;
                AuthorRecord author = (AuthorRecord) textView.getTag();
                // Same toggle as in the authors list, except that no FollowStateEvent is posted,
                // so the card stays in this list after an unfollow.
                if (!author.followed) {
                    //follow the author
                    textView.setText("\ue03d");
                    textView.setSelected(true);
                    author.followed = true;
                    long authorId = author.authorId;
                    if (apiClient == null) {
                        // Here the client is built without a context argument.
                        apiClient = new BackendClient("https://api.example/api/v1");
                        backendService = apiClient.backendService;
                    }
                    backendService.followAuthor(authorId, new FollowUnfollowCallback());
                } else {
                    //unfollow the author
                    textView.setText("\ue009");
                    textView.setSelected(false);
                    author.followed = false;
                    author.lastUpdated = null;
                    AuthorFollowHelper.unfollow(author, getActivity());
                    long authorId = author.authorId;
                    if (apiClient == null) {
                        apiClient = new BackendClient("https://api.example/api/v1");
                        backendService = apiClient.backendService;
                    }
                    backendService.unfollowAuthor(authorId, new FollowUnfollowCallback());
                }
                // Saves the changed follow state locally whichever way the toggle went.
                AuthorDao store = ((ComicklyApplication) getActivity().getApplicationContext().getApplicationContext()).daoSession.authorDao;
                store.insertOrReplace(author);
                break;
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Remembered for onResume.
        lastPosition = position;
        AuthorRecord author = followedAuthors.get(position);
        Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
        // The detail screen gets only the local id.
        intent.putExtra("authorId", author.id);
        startActivity(intent);
    }

    /**
     * Both outcomes are ignored; local state stays as set in onClick.
     */
    private class FollowUnfollowCallback implements Callback<Object> {
        private FollowingAuthorsFragment fragment = FollowingAuthorsFragment.this;

        @Override
        public void success(Object ignored, Response response) {
        }

        @Override
        public void failure(RetrofitError retrofitError) {
        }
    }
}
