/*
 * Hosts the authors list under an overlaid action bar. It forwards the list's scroll offset to the
 * show-or-hide rule that AuthorDetailActivity also uses.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.view.WindowCompat;

import co.selvenix.R;
import co.selvenix.fragments.old.AuthorsListFragment;

/**
 * The authors catalogue, opened from the followed authors' add button. Its action bar lies over
 * the list and hides while the list scrolls down.
 */
public final class AddAuthorActivity extends BaseActivity implements ProgressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature has to be requested before setContentView, or the window rejects it.
        supportRequestWindowFeature(WindowCompat.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_fragment_host);
        setTitle(R.string.authors_title);
        // After a recreation the fragment manager restores the list, so the list is added only on
        // a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new AuthorsListFragment())
                    .commit();
        }
    }

    /**
     * The list scrolled the bar's height away (hide) or back to the top (show).
     */
    @Override
    public void onProgress(int offset) {
        AuthorDetailActivity.showActionBar(this, offset);
    }

    @Override
    public void onProgressStarted() {
    }

    @Override
    public void onProgressStopped() {
    }
}
