/*
 * Receives push messages, decides by message type whether to show a system notification, and
 * builds that notification with a tap action. onMessageReceived reads type, message and title from
 * the payload. For types 0 to 4 it checks the "show_notification" flag in the "user_data_prefs"
 * preferences before calling showNotification. Type 1 also needs the payload's own flag, and it
 * records the announced version code. showNotification picks a notification id and PendingIntent
 * for the type, adds a large icon and posts the notification.
 */
package co.selvenix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import co.selvenix.R;
import co.selvenix.activities.NewHomeActivity;
import co.selvenix.models.UserGson;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;

import android.support.v4.app.NotificationCompat;

import app.ui.AppUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ComicklyGcmListenerService extends GcmListenerService {

    /**
     * Fetched again from the system on each showNotification call, so it holds the manager from
     * the most recent call.
     */
    private NotificationManager notificationManager;

    /**
     * Runs once per incoming message; types outside 0 to 4 match no case and are ignored, with no
     * notification and no preference change.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        int type;
        String message;
        String title;

        // "type" must be a decimal integer string: Integer.parseInt throws NumberFormatException
        // for a missing or non-numeric value, which ends handling of this message. Message and
        // title fall back to empty strings.
        type = Integer.parseInt(data.getString("type"));
        message = data.getString("message", "");
        title = data.getString("title", "");

        // Check if we should display the notification.
        switch (type) {
            case 0:
                SharedPreferences sharedPreferncesUser = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                // The user preference defaults to true, so notifications show until the user turns
                // them off.
                if (sharedPreferncesUser.getBoolean("show_notification", true)) {
                    showNotification(data, type, message, title);
                }
                break;

            case 1:
                String displayNotificationString = data.getString("show_notification");
                // Boolean.parseBoolean yields true only for "true" in any letter case; a missing
                // key gives null and thus false, so the update notice stays hidden unless the
                // payload asks for it.
                boolean displayNotification = Boolean.parseBoolean(displayNotificationString);

                // Show notification if allowed.
                if (displayNotification
                        && getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getBoolean("show_notification", true)) {
                    showNotification(data, type, message, title);
                }

                // These writes run whether or not the notification was shown, so the version and
                // update flag are recorded even when the user has muted notifications.
                SharedPreferences sharedPreferenceGcm = getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE);
                // A missing "android_version" stores 0; a present but non-numeric value throws
                // before anything is written.
                int newVersionCode = Integer.parseInt(data.getString("android_version", "0"));
                SharedPreferences.Editor editor = sharedPreferenceGcm.edit();
                editor.putInt("android_version", newVersionCode);
                editor.putBoolean("checkUpdate", true);
                // apply() writes the edit to disk asynchronously.
                editor.apply();

                break;

            case 2:
                SharedPreferences sharedPreferncesComment = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                if (sharedPreferncesComment.getBoolean("show_notification", true)) {
                    showNotification(data, type, message, title);
                }
                break;

            case 3:
                SharedPreferences sharedPreferncesFriend = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                if (sharedPreferncesFriend.getBoolean("show_notification", true)) {
                    showNotification(data, type, message, title);
                }
                break;

            case 4:
                SharedPreferences sharedPreferncesFollow = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                if (sharedPreferncesFollow.getBoolean("show_notification", true)) {
                    showNotification(data, type, message, title);
                }
                break;
        }
    }

    /**
     * Builds and displays a notification for the given push message type.
     *
     * @param message The message of the notification.
     */
    private void showNotification(Bundle data, int type, String message, String title) {
        // The payload extras used depend on type: "url" for type 2 and the "user" JSON for types 3
        // and 4.
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Type 4 never assigns this, so each follower notification posts under id 0 and replaces
        // the previous one. Type 1 uses the fixed id 1, so a newer update notice replaces an older
        // one.
        int notificationId = 0;
        PendingIntent pendingIntent = null;
        String imageUrl = null;

        switch (type) {
            case 1:
                // Create Play Store intent.
                notificationId = 1;
                String storeUrl = "market://details?id=" + getPackageName();
                Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                updateIntent.setData(Uri.parse(storeUrl));
                updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(this, notificationId, updateIntent, 0);
                break;

            case 2:
                // The current time truncated to int serves as both notification id and
                // PendingIntent request code. Messages arriving in different milliseconds
                // therefore get separate notifications and separate pending intents instead of
                // overwriting each other.
                notificationId = (int) System.currentTimeMillis();
                String url = data.getString("url");
                Intent commentIntent = AppUtils.createViewIntent(url);
                pendingIntent = PendingIntent.getActivity(this, notificationId, commentIntent, 0);
                break;

            case 3:
                notificationId = (int) System.currentTimeMillis();
                String friendGson = data.getString("user");
                Gson gson = new Gson();
                // "user" is parsed as JSON into UserGson for the id and picture URL; the raw
                // string is also passed on as an extra so the opened screen receives the full
                // record.
                UserGson friend = gson.fromJson(friendGson, UserGson.class);

                imageUrl = friend.profilePicUrl;
                Intent newFriendIntent = new Intent(this, NewHomeActivity.class);
                newFriendIntent.putExtra("type", 3);
                newFriendIntent.putExtra("id", friend.id);
                newFriendIntent.putExtra("user", friendGson);

                pendingIntent = PendingIntent.getActivity(this, notificationId, newFriendIntent, 0);
                break;

            case 0:
                // Open the home screen.
                notificationId = (int) System.currentTimeMillis();
                Intent mainIntent = new Intent(this, NewHomeActivity.class);
                pendingIntent = PendingIntent.getActivity(this, notificationId, mainIntent, 0);
                break;

            case 4:
                String followerGson = data.getString("user");
                Gson followerServiceGson = new Gson();
                UserGson follower = followerServiceGson.fromJson(followerGson, UserGson.class);
                String uniqueId =  Long.toString(System.currentTimeMillis());

                imageUrl = follower.profilePicUrl;
                Intent followerIntent = new Intent(this, NewHomeActivity.class);
                followerIntent.putExtra("type", 4);
                followerIntent.putExtra("id", follower.id);
                followerIntent.putExtra("user", followerGson);
                // The unique action makes this intent differ from earlier follower intents under
                // Intent.filterEquals. So even with request code 0 and FLAG_UPDATE_CURRENT, each
                // notification gets its own PendingIntent rather than overwriting the extras of an
                // earlier one.
                followerIntent.setAction(uniqueId);

                pendingIntent = PendingIntent.getActivity(this, 0, followerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }

        // Notification builder.
        NotificationCompat.Builder mainBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.nt_app_icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setColor(0xFF673AB7)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        // Only follower notifications download the sender's profile picture; every other type,
        // including type 3, shows the launcher icon.
        if (type == 4) {
            if (imageUrl != null && !imageUrl.isEmpty()) {
                try {
                    // Picasso's get() loads the image synchronously on the calling thread. On
                    // IOException, or with a null or empty URL, the notification is posted without
                    // a large icon.
                    Bitmap bitmap = Picasso.with(this).load(imageUrl).get();
                    mainBuilder.setLargeIcon(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            mainBuilder.setLargeIcon(bitmap);
        }

        Notification notification = mainBuilder.build();
        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
    }
}
