/*
 * Hosts one screen, picked on first creation by the integer "fragment_id" extra. Some cases also
 * read further string or boolean extras for the fragment's factory method. The fragment is placed
 * into R.id.content. After recreation, the fragment manager restores the existing fragment
 * instead. The host also opens settings links in a dialog, and treats the action bar's up button
 * as back.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import co.selvenix.R;
import co.selvenix.fragments.login.ForgotPasswordFragment;
import co.selvenix.fragments.posts.CommentsFragment;
import co.selvenix.fragments.users.ChangePasswordFragment;
import co.selvenix.fragments.users.EditProfileFragment;
import co.selvenix.fragments.users.SettingsFragment;

/**
 * Hosts one screen, chosen by the "fragment_id" extra, under the action bar.
 */
public class FragmentHostActivity extends BaseActivity implements SettingsFragment.OpenWebViewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // This calls the base class's setup directly, skipping this class's override, so the up
        // button is enabled separately on the next line.
        super.setupActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only runs on first creation. On recreation the fragment already in R.id.content is
        // restored, and adding it again would create a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            // A missing extra yields -1, which matches none of the cases.
            int fragmentId = getIntent().getIntExtra("fragment_id", -1);
            FragmentManager fragmentManager = getSupportFragmentManager();
            switch (fragmentId) {
                case 4:
                    fragment = new SettingsFragment();
                    break;
                case 5:
                    // Cases 5 and 6 both read the "id" string extra. Case 6 also reads "my_post",
                    // which defaults to false.
                    String uid = getIntent().getStringExtra("id");
                    fragment = LikesListFragment.newInstance(uid);
                    break;
                case 6:
                    String postUid = getIntent().getStringExtra("id");
                    boolean myPost = getIntent().getBooleanExtra("my_post", false);
                    fragment = CommentsFragment.newInstance(postUid, myPost);
                    break;
                case 7:
                    fragment = new ForgotPasswordFragment();
                    break;
                case 8:
                    // The profile editor is keyed by the "user" extra, not by "id".
                    String emailId = getIntent().getStringExtra("user");
                    fragment = EditProfileFragment.newInstance(emailId);
                    break;
                case 9:
                    fragment = new ChangePasswordFragment();
                    break;
                case 11:
                    String query = getIntent().getStringExtra("query");
                    fragment = UserSearchFragment.newInstance(query);
                    break;
            }
            // replace removes any fragment already in R.id.content before adding the new one. The
            // transaction is not added to the back stack.
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The settings' links open in a web page dialog.
     */
    @Override
    public void openUrl(String url, String title) {
        DialogController.show(this, url, title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
