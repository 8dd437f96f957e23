/*
 * Hosts SignInFragment in the content view; it has no layout of its own and leaves signing in and
 * closing to the fragment.
 */
package app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.selvenix.fragments.login.SignInFragment;

/**
 * The username and password sign-in screen: hosts SignInFragment, which closes this screen and
 * the launcher once signed in.
 */
public final class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's root container, so no layout file is needed.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SignInFragment())
                    .commit();
        }
    }
}
