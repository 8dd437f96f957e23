/*
 * Dialog button listener that reports a refusal: pressing whichever button it is attached to calls
 * showDeniedMessage on the ActionCallback given at construction.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    private ComicPageFragment fragment;
    private ActionCallback callback;

    NegativeClickListener(ComicPageFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(@NonNull DialogInterface dialog, int which) {
        this.callback.showDeniedMessage();
    }
}
