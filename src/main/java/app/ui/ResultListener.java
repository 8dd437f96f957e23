package app.ui;

import android.support.v4.app.NotificationCompat;

interface ResultListener {

    /**
     * Delivers a notification action chosen by the implementer's caller.
     */
    void onResult(NotificationCompat.Action action);
}
