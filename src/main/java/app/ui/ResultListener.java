package app.ui;

/**
 * Callback that receives the chosen notification action.
 */
interface ResultListener {

    void onResult(NotificationActions.NotificationAction action);
}
