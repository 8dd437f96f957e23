/*
 * Gives subclasses setupActionBar, which hides the layout's action_bar_shadow view from Lollipop
 * on.
 */
package app.ui;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.selvenix.R;

/**
 * Base of the app's screens under the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Call after setContentView. The layout's shadow view under the action bar is only kept where
     * the bar casts no shadow of its own (before Lollipop).
     */
    protected void setupActionBar() {
        View shadow = findViewById(R.id.action_bar_shadow);
        // findViewById returns null before setContentView or when the layout lacks the view, so
        // the null check makes the call do nothing in both cases.
        if (shadow != null && AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            shadow.setVisibility(View.GONE);
        }
    }
}
