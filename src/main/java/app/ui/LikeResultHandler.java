package app.ui;

import android.content.Intent;

/**
 * Routes results for the Like request code, meaning the SDK base offset plus the Like offset.
 */
final class LikeResultHandler implements ActivityResultListener {

    @Override
    public final boolean onActivityResult(int life, Intent date) {
        u30a1.u2ca requestCodeOffset = u30a1.u2ca.Like;
        return GraphObjectController.handleActivityResult(ue44.ˌ() + requestCodeOffset.ˎ, life, date);
    }
}
