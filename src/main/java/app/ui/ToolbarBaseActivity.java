/*
 * Toolbar activity that hosts a UsersListFragment built from the intent's "id" and "action"
 * extras; the home button acts as back.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;

import co.selvenix.R;

public class ToolbarBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_toolbar);
        super.setupActionBar();
        // onCreate calls the base setupActionBar directly and bypasses the override below, so it
        // enables the up button itself.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard its state.
        if(savedInstanceState == null) {
            String id = this.getIntent().getStringExtra("id");
            // -1 stands in when the intent has no action extra.
            int action = this.getIntent().getIntExtra("action", -1);
            UsersListFragment fragment = UsersListFragment.newInstance(id, action);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
