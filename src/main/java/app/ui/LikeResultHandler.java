/*
 * Forwards a Like activity result to GraphObjectController, using the SDK callback offset plus the
 * Like offset as the request code.
 */
package app.ui;

import android.content.Intent;

final class LikeResultHandler implements ActivityResultListener {

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        return GraphObjectController.handleActivityResult(FacebookSdk.getCallbackRequestCodeOffset()
                + CallbackManagerImpl.RequestCodeOffset.Like.offset, resultCode, data);
    }
}
