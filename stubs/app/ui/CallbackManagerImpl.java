/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl, under the name the app calls it: hands each
 * activity result to the handler registered under its request code.
 */
package app.ui;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl {
    /** Handlers by request code. */
    public final Map<Integer, ActivityResultListener> callbacks = new HashMap<>();

    /** Returns false when no handler is registered under the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = callbacks.get(requestCode);
        // With no handler under the code, the SDK goes on to its static callbacks; this stub
        // returns false.
        return listener != null && listener.onActivityResult(resultCode, data);
    }

    /** Request code offsets, added to FacebookSdk.getCallbackRequestCodeOffset(). */
    public enum RequestCodeOffset {
        Login(0),
        Like(1);

        public final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }
    }
}
