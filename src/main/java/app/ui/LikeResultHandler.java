package app.ui;

import android.content.Intent;

/**
 * Routes results for the Like request code, meaning the SDK base offset plus the Like offset.
 */
final class LikeResultHandler implements CallbackRegistry.ActivityResultListener {

    @Override
    public final boolean handleActivityResult(int life, Intent date) {
        CallbackRegistry.RequestCodeOffset requestCodeOffset = CallbackRegistry.RequestCodeOffset.Like;
        return LikeRequestController.handleActivityResult(SdkSettings.getRequestCodeOffset() + requestCodeOffset.offset, life, date);
    }
}
