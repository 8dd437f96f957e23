/*
 * Shows a paged list of authors fetched from a backend service, with a search menu item, follow
 * toggles on each row and a tap that opens the author's detail screen. onCreate retains the
 * instance and asks for page 0 at once; GetAuthorsCallback appends each page it receives to the
 * shared authors list, saves it locally and switches between the progress, empty and list views.
 * EndlessScrollListener asks for further pages as the user scrolls and passes progress to the host
 * activity when that activity is a ProgressListener. A follow tap changes the record at once,
 * saves it through the DAO, tells the backend and posts a FollowStateEvent on the event bus. The
 * backend client is built by whichever call needs it first.
 */
package co.selvenix.fragments.old;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.AuthorDao;
import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.RefreshFeedEvent;
import co.selvenix.models.AuthorListGson;
import co.selvenix.web.BackendService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.AuthorDetailActivity;
import app.ui.AuthorFollowHelper;
import app.ui.AuthorRecord;
import app.ui.AuthorsAdapter;
import app.ui.AuthorsMenuListener;
import app.ui.AuthorsSearchListener;
import app.ui.EndlessRecyclerOnScrollListener;
import de.greenrobot.event.EventBus;
import app.ui.ComicklyApplication;
import app.ui.ProgressListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthorsListFragment extends Fragment implements View.OnClickListener, AuthorsAdapter.OnItemClickListener, AuthorsAdapter.OnRetryListener {
    /**
     * Collects every page that GetAuthorsCallback receives and is handed to the adapter; because
     * the instance is retained, it survives a rotation.
     */
    private ArrayList<AuthorRecord> authors = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView errorText;
    private AuthorsAdapter adapter;
    private EndlessScrollListener scrollListener;
    /**
     * The latest page response; onLoadPage compares against its count to decide whether more pages
     * exist.
     */
    private AuthorListGson authorList;
    /**
     * Set to true only when a request fails, so that onActivityCreated can tell a failed load
     * (show the empty view) from one still pending (show the spinner).
     */
    private boolean loaded;
    /**
     * Stays null when the host activity does not implement ProgressListener, and every use checks
     * for that.
     */
    private ProgressListener listener;
    private FilterState filterState = new FilterState();
    private LinearLayoutManager layoutManager;
    private BackendService backendService;
    /**
     * Stays null until the first request needs it; loadAuthors and onClick each create it on
     * demand.
     */
    private BackendClient apiClient;

    /**
     * Whether the search field is open.
     */
    public static final class FilterState {
        public boolean searchActive;
    }

    /**
     * Static accessors give code that holds a fragment reference access to its private state.
     */
    public static FilterState getFilterState(AuthorsListFragment fragment) {
        return fragment.filterState;
    }

    public static AuthorsAdapter getAdapter(AuthorsListFragment fragment) {
        return fragment.adapter;
    }

    public static List<AuthorRecord> getAuthors(AuthorsListFragment fragment) {
        return fragment.authors;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment does not run onCreate again after a rotation, so the first load
        // below is not repeated and the authors and loaded fields keep their values.
        this.setRetainInstance(true);
        // Requests the first page right away; GetAuthorsCallback applies the result only once the
        // fragment is added and has a view.
        loadAuthors(0);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.authors_list, container, false);
        recyclerView = (RecyclerView) result.findViewById(R.id.recycle_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts the first row below the action bar plus a margin, e.g. a 56 px bar and an 8 px
        // margin give 64 px of top padding.
        int paddingTop = AppUtils.getActionBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        progressBar = (ProgressBar) result.findViewById(R.id.progress_bar);
        emptyView = result.findViewById(R.id.empty_view);
        errorText = (TextView) result.findViewById(R.id.error_text);
        // A tap on the empty view is a retry, which onClick handles.
        emptyView.setOnClickListener(this);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement ProgressListener the cast fails and listener stays
            // null.
            listener = (ProgressListener) activity;
        } catch (ClassCastException ex) {
            // the host activity does not listen for progress
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is rebuilt for each new view around the same authors list; this fragment is
        // its click listener and also receives its item-click and retry callbacks.
        adapter = new AuthorsAdapter(getActivity(), R.layout.author_list_item, authors, this);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = this;
        adapter.retryListener = this;
        scrollListener = new EndlessScrollListener(layoutManager, AppUtils.getActionBarHeight(getActivity()));
        recyclerView.setOnScrollListener(scrollListener);
        // The data may already be here after a rotation or a fast response, so the list is shown
        // at once and the new adapter is told about every row.
        if (authors.size() != 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            //Authors are already loaded, just update
            if (adapter != null) {
                adapter.notifyItemRangeInserted(0, authors.size());
            }
        } else {
            // With no rows, a true loaded flag means the last request failed, so the retry view is
            // shown; otherwise the request is still pending and the spinner shows.
            if (loaded) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.search_landing_activity, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) searchItem.getActionView();
        // If the menu item has no action view, search is not wired up at all.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new AuthorsSearchListener(this));
            MenuItemCompat.setOnActionExpandListener(searchItem, new AuthorsMenuListener(this));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The info item opens an email to the report address and consumes the event.
        if (id == R.id.action_info) {
            AppUtils.sendEmail(getActivity(), getString(R.string.user_email), getString(R.string.report_email_subject));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemClick(int position) {
        // Reads from the adapter's own items so that the position matches the row that was tapped.
        AuthorRecord author = adapter.items.get(position);
        AuthorDao store = ((ComicklyApplication) getActivity().getApplicationContext()).daoSession.authorDao;
        // Saves the record before opening the detail screen, which receives only the local id.
        store.insertOrReplace(author);
        Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
        intent.putExtra("authorId", author.id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Retry path: hide the error view, show the spinner and reload from page 0.
        if (v.getId() == R.id.empty_view) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadAuthors(0);
        } else if (v.getId() == R.id.follow_button) {
            TextView textView = (TextView) v;
            AuthorRecord author = (AuthorRecord) textView.getTag();
            // The label, selection state and record flag change at once; the server reply is not
            // awaited, since FollowUnfollowCallback does nothing.
            if (!author.followed) {
                //follow the author
                textView.setText("\ue03d");
                textView.setSelected(true);
                author.followed = true;
                long authorId = author.authorId;
                if (apiClient == null) {
                    apiClient = new BackendClient("https://backend.example/api/v1", getActivity().getApplicationContext());
                    backendService = apiClient.backendService;
                }
                backendService.followAuthor(authorId, new FollowUnfollowCallback());
            } else {
                //unfollow the author
                textView.setText("\ue009");
                textView.setSelected(false);
                author.followed = false;
                // Unfollowing also clears lastUpdated and lets AuthorFollowHelper do its local
                // unfollow work before the server is told.
                author.lastUpdated = null;
                AuthorFollowHelper.unfollow(author, getActivity());
                long authorId = author.authorId;
                if (apiClient == null) {
                    apiClient = new BackendClient("https://backend.example/api/v1", getActivity().getApplicationContext());
                    backendService = apiClient.backendService;
                }
                backendService.unfollowAuthor(authorId, new FollowUnfollowCallback());
            }

            // A null local id marks a record that has not been saved yet; the check runs before
            // the save below, so the feed refresh is posted only the first time an author is
            // stored.
            if (author.id == null) {
                EventBus.getDefault().post(new RefreshFeedEvent());
            }
            AuthorDao store = ((ComicklyApplication) getActivity().getApplicationContext().getApplicationContext()).daoSession.authorDao;
            store.insertOrReplace(author);
            // Other screens, such as FollowingAuthorsFragment, listen for this event to add or
            // remove the author in their lists.
            EventBus.getDefault().post(new FollowStateEvent(author));
        }
    }

    /**
     * Page indexes start at 0; results arrive in GetAuthorsCallback, which appends them to the
     * list.
     */
    public final void loadAuthors(int page) {
        if (apiClient == null) {
            apiClient = new BackendClient("https://backend.example/api/v1", getActivity().getApplicationContext());
            backendService = apiClient.backendService;
        }
        backendService.getAuthors(2000, page, new GetAuthorsCallback());
    }

    @Override
    public final void showInfoDialog() {
        AppUtils.sendEmail(getActivity(), getString(R.string.user_email), getString(R.string.report_email_subject));
    }

    /**
     * Both outcomes are ignored, so local follow state stays as set in onClick.
     */
    private class FollowUnfollowCallback implements Callback<Object> {
        private AuthorsListFragment fragment = AuthorsListFragment.this;

        @Override
        public void success(Object ignored, Response response) {
        }

        @Override
        public void failure(RetrofitError retrofitError) {
        }
    }

    /**
     * The base class notices when scrolling nears the end of the list and calls back here to load
     * or report progress; the threshold passed in is the action bar height.
     */
    public final class EndlessScrollListener extends EndlessRecyclerOnScrollListener {
        private AuthorsListFragment fragment;

        public EndlessScrollListener(LinearLayoutManager linearLayoutManager, int threshold) {
            super(linearLayoutManager, threshold, false);
            this.fragment = AuthorsListFragment.this;
        }

        @Override
        public final void onPageChanged(int pageNumber) {
            if (fragment.listener != null) {
                fragment.listener.onProgress(pageNumber);
            }
        }

        @Override
        public final void onLoadStarted() {
            if (fragment.listener != null) {
                fragment.listener.onProgressStarted();
            }
        }

        @Override
        public final void onLoadCompleted() {
            if (fragment.listener != null) {
                fragment.listener.onProgressStopped();
            }
        }

        @Override
        public final void onLoadPage(int page) {
            // The base class numbers pages one higher than the backend does: onLoadPage(2)
            // requests backend page 1. With a count of 3, pages 0 to 2 load, and onLoadPage(4)
            // gives 3, which is not below 3, so paging stops.
            page--;
            if (page < fragment.authorList.count) {
                loadAuthors(page);
            } else {
                //All data has been loaded
                this.hasMoreData = false;
            }
        }
    }

    private class GetAuthorsCallback implements Callback<AuthorListGson> {
        private AuthorsListFragment fragment = AuthorsListFragment.this;

        @Override
        public void success(AuthorListGson authorList, Response response) {
            // The response is dropped if the fragment is no longer added or has no view.
            if (fragment.isAdded() && fragment.getView() != null) {
                // Results are stored locally first, and the records that saveAuthors returns are
                // the ones shown.
                List<AuthorRecord> saved = AppUtils.saveAuthors(fragment.getActivity(), authorList.results);
                // Kept for onLoadPage, which reads its count as the page limit.
                fragment.authorList = authorList;

                // The old size is where the new rows begin: 20 existing rows plus 10 new ones give
                // notifyItemRangeInserted(20, 10).
                int oldPosition = fragment.authors.size();
                fragment.authors.addAll(saved);

                fragment.progressBar.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.recyclerView.setVisibility(View.VISIBLE);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyItemRangeInserted(oldPosition, saved.size());
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (fragment.isAdded() && fragment.getView() != null) {
                try {
                    // Every failure clears the client's whole HTTP cache; an IOException from that
                    // is ignored so that the error still shows.
                    fragment.apiClient.httpConfig.getCache().evictAll();
                } catch (IOException e) {
                    // ignored
                }

                // Records that loading ended, which onActivityCreated reads after a rotation.
                fragment.loaded = true;
                String friendlyMessage;

                // HTTP errors include the status, e.g. "HTTP error code 404"; unknown kinds fall
                // back to the unexpected-error text.
                switch (retrofitError.getKind()) {
                    case NETWORK:
                        friendlyMessage = "No Internet Connection";
                        break;
                    case UNEXPECTED:
                        friendlyMessage = "Unexpected error";
                        break;
                    case HTTP:
                        friendlyMessage = "HTTP error code " + retrofitError.getResponse().getStatus();
                        break;
                    case CONVERSION:
                        friendlyMessage = "Conversion error";
                        break;
                    default:
                        friendlyMessage = "Unexpected error";
                        break;
                }

                // The error shows only when no rows exist, so a failed later page leaves the list
                // that is already shown.
                if (fragment.authors.size() == 0) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.errorText.setText(friendlyMessage);
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
