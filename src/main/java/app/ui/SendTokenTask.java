/*
 * doInBackground checks for a saved account token and sends the push token off the main thread;
 * onPostExecute, back on the main thread, records success in preferences. Only the application
 * context is kept, so the task does not hold the activity that started it.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the push token of the signed-in account once after the switch to the new version; on
 * success marks app_shared-prefs/is_data_migrated so the new home screen stops starting it.
 */
public final class SendTokenTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;

    /** Started by the new home screen with itself. */
    public SendTokenTask(Context activity) {
        // The application context outlives the starting activity, so the task can finish after
        // that screen is gone.
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without a signed-in account there is nothing to send yet.
        if (!context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).contains("user_token")) {
            return false;
        }
        return InstanceIdRefreshService.sendToken(context);
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // A false result, from no account or a failed send, leaves the flag unset so a later start
        // tries again.
        if (sent) {
            // apply() writes to disk asynchronously, so it does not block the main thread.
            context.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("is_data_migrated", true).apply();
        }
    }
}
