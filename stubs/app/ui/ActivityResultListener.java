/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl.Callback: one registered handler of
 * activity results.
 */
package app.ui;

import android.content.Intent;

public interface ActivityResultListener {
    boolean onActivityResult(int resultCode, Intent data);
}
