/*
 * Shows a post's comments and lets the user add one. onCreate reads the post id and owner flag
 * from the arguments and starts the first page request; onCreateView and onActivityCreated build
 * the list and pick the progress, retry or list view from what that request has produced so far.
 * setRetainInstance keeps the comments, cursor and failure state across activity recreation, so
 * the fetch in onCreate runs once per instance. GetCommentsCallback appends pages and advances
 * cursor, PostCommentsCallback puts a newly posted comment at the top, and onDestroy reports the
 * list size through an UpdateCommentCountEvent.
 */
package co.selvenix.fragments.posts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.adapters.CommentsAdapter;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.events.UpdateCommentCountEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.models.CommentsListGson;
import co.selvenix.models.ErrorGson;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BaseCallback;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import app.ui.ComicklyApplication;
import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.CommentsLoadMoreListener;
import de.greenrobot.event.EventBus;
import app.ui.TitledFragment;

import retrofit.RetrofitError;

/**
 * Fragment that lists the comments of a post and lets the user post new ones.
 */
public class CommentsFragment extends Fragment implements View.OnClickListener, TitledFragment {

    private RecyclerView recyclerView;
    private TextView postButton;
    private EditText commentInput;
    private View commentInputContainer;
    private BackendClient apiClient;

    private ProgressBar progressBar;
    private View retryView;
    private TextView errorText;
    /**
     * Set when a page request fails; onActivityCreated uses it to show retry instead of the
     * progress bar.
     */
    private boolean failed;

    private String postId;
    private final String TAG = "CommentsFragment";
    private String userToken;
    private boolean isMyPost;

    /**
     * Raw list of CommentsListGson.CommentsGson items, handed to the adapter, so insertions here
     * must be followed by a notify call.
     */
    private ArrayList comments = new ArrayList();
    public String cursor = "";
    private CommentsAdapter commentsAdapter;
    /**
     * Last page received, read back through the static getComments accessor.
     */
    private CommentsListGson commentsList;
    private LinearLayoutManager layoutManager;

    public CommentsFragment() {
    }

    /**
     * Create a new CommentsFragment instance.
     *
     * @param id       the post id of the comments.
     * @param isMyPost whether the post belongs to the current user.
     */
    public static CommentsFragment newInstance(String id, boolean isMyPost) {
        // Values go into the arguments bundle rather than fields so onCreate can read them after
        // the fragment is recreated.
        CommentsFragment f = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putBoolean("my_post", isMyPost);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its loaded comments and any request in flight, when the
        // activity is recreated.
        setRetainInstance(true);

        EventBus.getDefault().register(this);
        postId = getArguments().getString("id");
        isMyPost = getArguments().getBoolean("my_post", false);
        // Unlike the posts fragments, the stored token is passed to buildAuthToken even when it is
        // empty.
        userToken = AppUtils.buildAuthToken(getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));

        // The request starts before any view exists, so the callbacks check getView before
        // touching views.
        fetchComments(cursor);
        ComicklyApplication.sendScreenView(((ComicklyApplication) getActivity().getApplication()), "CommentsFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comments, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(getActivity());
        // Top padding is the sum of the xxlarge and huge dimensions in pixels.
        int padding = getResources().getDimensionPixelSize(R.dimen.xxlarge) + getResources().getDimensionPixelSize(R.dimen.huge);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        commentInput = (EditText) v.findViewById(R.id.comment_input);
        commentInputContainer = v.findViewById(R.id.input_container);
        commentInputContainer.requestFocus();

        postButton = (TextView) v.findViewById(R.id.post_button);
        postButton.setOnClickListener(this);

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        retryView = v.findViewById(R.id.retry_layout);
        errorText = (TextView) v.findViewById(R.id.error_text);
        retryView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Comments");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets this fragment's own list, so callback notifications describe the rows
        // it shows.
        commentsAdapter = new CommentsAdapter(getActivity(), comments, isMyPost);
        recyclerView.setAdapter(commentsAdapter);
        // attach the load-more listener to the list's scroll listeners
        CommentsLoadMoreListener loadMoreListener = new CommentsLoadMoreListener(this, layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);

        // A retained instance may already hold comments or a failure when its view is rebuilt, so
        // visibility is chosen from that state.
        if (comments.size() != 0) {
            progressBar.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (failed) {
            retryView.setVisibility(View.VISIBLE);
        } else progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_button:
                final String commentContent = commentInput.getText().toString();

                if (apiClient == null) {
                    apiClient = new BackendClient("https://backend.example/api/v1");
                }
                BackendPostsService postsService = apiClient.postsService;
                PostCommentsCallback cb = new PostCommentsCallback(getActivity());
                // The request body is a CommentsGson built from the typed text, created through a
                // new CommentsListGson because it is an inner class.
                postsService.postComment(userToken, postId, new CommentsListGson().new CommentsGson(commentContent), cb);

                // The button stays disabled until PostCommentsCallback re-enables it on success or
                // failure, so one comment is in flight at a time.
                postButton.setEnabled(false);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null == getActivity().getCurrentFocus() ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                ((ComicklyApplication) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(getActivity().getString(R.string.ua_categoy_exp)).setAction(getActivity().getString(R.string.ua_action_post_new_comment)).build());
                break;

            case R.id.retry_layout:
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Retry reuses the current cursor, so the page that failed is requested again.
                fetchComments(cursor);
        }
    }

    /**
     * Each call creates a fresh callback; the client is created once and reused by posting.
     */
    public final void fetchComments(String cursor) {
        if (apiClient == null) {
            apiClient = new BackendClient("https://backend.example/api/v1");
        }
        BackendPostsService postsService = apiClient.postsService;
        GetCommentsCallback cb = new GetCommentsCallback(getActivity());
        postsService.getComments(userToken, postId, cursor, cb);
    }

    private class PostCommentsCallback extends BaseCallback<CommentsListGson.CommentsGson> {
        public PostCommentsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(CommentsListGson.CommentsGson comment) {
            // The new comment goes to the top and the list scrolls there, matching the single
            // inserted row.
            comments.add(0, comment);
            commentsAdapter.notifyItemRangeInserted(0, 1);
            layoutManager.scrollToPosition(0);
            commentInput.setText("");

            commentInputContainer.requestFocus();
            postButton.setEnabled(true);
        }

        @Override
        public void failure(ErrorGson e, RetrofitError error) {
            // On failure the input text is kept and the button re-enabled so the user can send
            // again.
            postButton.setEnabled(true);
            AppUtils.showToast(getContext(), e.errorMessage);
        }
    }

    private class GetCommentsCallback extends BaseCallback<CommentsListGson> {
        public GetCommentsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(CommentsListGson commentsList) {
            // Returns early once the fragment is detached, before any state is touched.
            if (!isAdded()) return;
            CommentsFragment.this.commentsList = commentsList;
            // The cursor and rows come from the page just stored, so the next fetch continues
            // after it.
            cursor = getComments(CommentsFragment.this).cursor;
            comments.addAll(getComments(CommentsFragment.this).results);

            // Data is kept even without a view; a later onActivityCreated shows it from the
            // comments list.
            if (getView() == null) return;

            if (recyclerView.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (commentsAdapter != null) {
                // Called after addAll, so the new rows start at the old size: with 15 old and 10
                // new comments it gets (15, 10).
                int added = getComments(CommentsFragment.this).results.size();
                commentsAdapter.notifyItemRangeInserted(comments.size() - added, added);
            }
        }

        @Override
        public void failure(ErrorGson e, RetrofitError error) {
            if (!isAdded()) return;
            // The flag is set even without a view; the retry view appears only when nothing has
            // loaded yet.
            failed = true;

            if (comments.size() == 0) {
                if (getView() == null) return;

                retryView.setVisibility(View.VISIBLE);
                errorText.setText(e.errorMessage);
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public final void setTitle(String title) {
    }

    @Override
    public final String getTitle() {
        // The title is fixed; setTitle above ignores its argument.
        return "Comments";
    }

    /**
     * Static accessor used by the callback to read the fragment's last page.
     */
    public static CommentsListGson getComments(CommentsFragment commentsFragment) { return commentsFragment.commentsList; }

    /**
     * update user's access token.
     */
    public void onEventMainThread(UpdateAccessTokenEvent event) {
        userToken = AppUtils.buildAuthToken(event.accessToken);
    }

    /**
     * when user's profile is modified, update new user data here.
     */
    public void onEventMainThread(UpdateUserDataEvent event) {
        // Every comment by that user is updated in place; no adapter notification is sent here.
        for (int i = 0; i < comments.size(); i++) {
            if (((CommentsListGson.CommentsGson) comments.get(i)).user.id.equals(event.user.id)) {
                ((CommentsListGson.CommentsGson) comments.get(i)).user.updateFrom(event.user);
            }
        }
    }

    @Override
    public void onDestroy() {
        /* post the comment size for new comment count bump. */
        EventBus.getDefault().post(new UpdateCommentCountEvent(postId, comments.size()));
        // The count is posted before unregistering; post lists registered on the bus update that
        // post's commentsCount when it differs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
