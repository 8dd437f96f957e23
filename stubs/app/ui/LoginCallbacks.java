/*
 * Stand-in for the Facebook SDK's WebDialog callbacks, under the name the app calls them.
 */
package app.ui;

import android.os.Bundle;

public final class LoginCallbacks {

    private LoginCallbacks() {
    }

    /** Hears the web login dialog's answer, or the error it ended with. */
    public interface CompletionListener {
        void onCompleted(Bundle values, AppException error);
    }
}
