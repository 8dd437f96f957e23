/*
 * Hosts one author's posts fragment and passes the author id on to it. It applies the list's
 * scroll offset to the action bar, a rule that AddAuthorActivity also uses.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.view.WindowCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import co.selvenix.R;

/**
 * One author's posts, for the local author row given as the "authorId" extra. The title is the
 * author's name; the action bar lies over the list and hides while it scrolls down.
 */
public final class AuthorDetailActivity extends BaseActivity implements ProgressListener,
        AuthorPostsFragment.TitleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since the window refuses features once content is set.
        supportRequestWindowFeature(WindowCompat.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_fragment_host);
        // Only a first start adds the fragment; after a recreation the restored fragment keeps its
        // state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing extra reaches the fragment as 0.
            args.putLong("authorId", getIntent().getLongExtra("authorId", 0));
            AuthorPostsFragment fragment = new AuthorPostsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public void setTitle(String title) {
        // The TitleListener entry point: the name it receives goes straight to the window title.
        super.setTitle(title);
    }

    @Override
    public void onProgress(int offset) {
        showActionBar(this, offset);
    }

    @Override
    public void onProgressStarted() {
    }

    @Override
    public void onProgressStopped() {
    }

    /**
     * Hides the action bar once a list has scrolled its whole height away and shows it again
     * when the list is back at the top.
     */
    static void showActionBar(AppCompatActivity activity, int offset) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Between 0 and the bar's height the bar keeps its current state. With a 168-pixel bar,
        // offset 100 changes nothing, 200 hides it and 0 shows it.
        if (offset == 0) {
            actionBar.show();
        } else if (offset >= AppUtils.getActionBarHeight(activity)) {
            actionBar.hide();
        }
    }
}
