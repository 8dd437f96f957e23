/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl, under the name the app calls it: hands each
 * activity result to the handler registered under its request code.
 */
package app.ui;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class u30a1 {
    /** Handlers by request code. */
    public final Map<Integer, ActivityResultListener> ˊ = new HashMap<>();

    /** Returns false when no handler is registered under the request code. */
    public boolean ˊ(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = ˊ.get(requestCode);
        return listener != null && listener.onActivityResult(resultCode, data);
    }

    /** Request code offsets, added to ue44.ˌ(). */
    public enum u2ca {
        Login(0),
        Like(1);

        public final int ˎ;

        u2ca(int offset) {
            this.ˎ = offset;
        }
    }
}
