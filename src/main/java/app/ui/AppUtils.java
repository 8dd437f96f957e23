/*
 * Static helpers used by the screens, grouped by concern and holding no state. Every backend date
 * goes through backendFormat, so parsed dates and "since" timestamps share one pattern and UTC.
 * Authors from the backend go through copyAuthorFields on their way into the local store, and
 * saveAuthors does this for whole lists. The image helpers write a JPEG and return its File, which
 * the share helpers hand to other apps as a stream.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.SupportMenuInflater;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.activities.HomeActivity;
import co.selvenix.activities.NewHomeActivity;
import co.selvenix.AuthorDao;
import co.selvenix.models.AuthorGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.models.UserGson;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: messages, the auth header, dates, counts, JSON hand-over
 * between screens, images saved to and shared from Downloads, and the store and mail intents.
 */
public final class AppUtils {
    /**
     * The backend's date format (UTC), used for create dates and for "since" cursors.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private AppUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Authorization header value for a stored token.
     */
    public static String buildAuthToken(String token) {
        // A token "abc" gives "Token abc". AppActivity skips this for an empty token so that
        // signed-out stays "".
        return "Token " + token;
    }

    /**
     * Opens the home screen of the version the user chose: the new one unless app_shared-prefs'
     * switch_new_version was set false (the old home's "not now" and the way back from the new
     * version). The intent clears the task, so a home already running (singleTask) is built anew
     * for the session now stored instead of receiving it in onNewIntent.
     */
    public static void openHome(Context context) {
        boolean newVersion = context.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE)
                .getBoolean("switch_new_version", true);
        Intent intent = new Intent(context, newVersion ? NewHomeActivity.class : HomeActivity.class);
        // NEW_TASK lets a non-activity context start the home. CLEAR_TASK requires NEW_TASK and
        // removes every screen already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks a signed-out user to sign in before an action that needs an account.
     */
    public static void showSignInDialog(FragmentManager fragmentManager) {
        SignInPromptFragment dialog = new SignInPromptFragment();
        Bundle args = new Bundle();
        // Tells the prompt to offer a "not now" choice.
        args.putBoolean("show_not_now", true);
        dialog.setArguments(args);
        // The tag identifies the dialog in the fragment manager.
        dialog.show(fragmentManager, "sign_in_dialog");
    }

    /**
     * The new version's "more" popup (rate, feedback, share, settings) at the anchor; its last
     * item leads back to the old version.
     */
    public static void showPopupMenu(Activity activity, View anchor) {
        // The cast throws ClassCastException for an activity that is not a support
        // FragmentActivity.
        FragmentActivity host = (FragmentActivity) activity;
        OverflowMenuController menu = new OverflowMenuController(host, anchor);
        new SupportMenuInflater(host).inflate(R.menu.context, menu.menuBuilder);
        // The menu resource is shared, so its version item is retitled here to point back to the
        // old version.
        menu.menuBuilder.findItem(R.id.menu_new_version).setTitle(R.string.menu_old_version);
        menu.listener = new OverflowMenuController.MenuContextHolder(host);
        // Items are inflated and the listener set before showing, so the very first tap already
        // has a handler.
        menu.popupHelper.show();
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager cannot find the package.
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, treated as offline; a network that is still connecting
        // also counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The height of the action bar in pixels, or 0 when the theme has none.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so an attribute that points to a dimension resource
        // still yields its data.
        if (activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true)) {
            // Converts the complex dimension value into pixels for this screen's density.
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static float dpToPx(int dp, Context context) {
        // At density 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The height an image of width x height takes when shown across the whole screen width.
     */
    public static int scaleToWidth(DisplayMetrics metrics, int width, int height) {
        // Prevents a division by zero below: an unknown width gets a square box as tall as the
        // screen is wide.
        if (width <= 0) {
            return metrics.widthPixels;
        }
        // The product is computed as long so large sizes cannot overflow int. On a 1080-pixel
        // screen, a 540×800 image gets 1080*800/540 = 1600.
        return (int) ((long) metrics.widthPixels * height / width);
    }

    /**
     * Splits text by the regular expression and returns the piece at index; throws
     * ArrayIndexOutOfBoundsException when there are fewer pieces.
     */
    public static String splitAndGet(String text, String regex, int index) {
        // The regex is a pattern, not literal text, and trailing empty pieces are dropped:
        // splitAndGet("a/b/c", "/", 1) gives "b".
        return text.split(regex)[index];
    }

    /**
     * 999 stays "999"; 1500 becomes "1.5K", 2000000 "2M".
     */
    public static String formatCount(long count) {
        // Small and negative counts come back as plain digits.
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 per unit but stops at B, so 5,000,000,000,000 gives "5000B".
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Floor truncates to one decimal instead of rounding: 1999 gives 1.999, floor(19.99)/10 =
        // 1.9, so the result is "1.9K". Locale.US keeps the decimal mark a dot.
        String number = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (number.endsWith(".0")) {
            // Drops ".0", so 2.0 prints as "2".
            number = number.substring(0, number.length() - 2);
        }
        return number + units[unit];
    }

    private static SimpleDateFormat backendFormat() {
        // A new format is made per call because SimpleDateFormat keeps mutable state and cannot be
        // shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        // The pattern's 'Z' is a quoted literal, so the zone must be set here for the text to be
        // read as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A backend date, or null when text is null or not in the backend's format.
     */
    public static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return backendFormat().parse(text);
        } catch (ParseException e) {
            // Unparseable text yields null, the same as a missing date.
            return null;
        }
    }

    /**
     * Now, in the backend's date format.
     */
    public static String getUtcTimestamp() {
        // Written by the same pattern that parseDateTime reads, so the value round-trips to the
        // millisecond.
        return backendFormat().format(new Date());
    }

    /**
     * "March 5, 2016"; an empty string for a null date.
     */
    public static String formatLongDate(Date date) {
        if (date == null) {
            return "";
        }
        // Month names follow the device's language.
        return new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(date);
    }

    /**
     * "5 minutes ago"; an empty string for a null date.
     */
    public static CharSequence getRelativeTime(Date date) {
        if (date == null) {
            return "";
        }
        // MINUTE_IN_MILLIS is the smallest unit reported, so times under a minute old are still
        // given in minutes.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * True when date is null or more than interval milliseconds old.
     */
    public static boolean hasElapsed(Date date, long interval) {
        // With a 30-minute interval, 31 minutes ago gives true and exactly 30 gives false. A
        // future date gives a negative age, and so false.
        return date == null || System.currentTimeMillis() - date.getTime() > interval;
    }

    /**
     * Copies the backend's data of an author into its local record (feed host into baseUrl, feed
     * path into feedUrl) and clears its repair flag.
     */
    public static void copyAuthorFields(AuthorRecord record, AuthorGson author) {
        // Only backend fields are written. The record's key and its followed flag are left as they
        // were, which saveAuthors relies on.
        record.authorId = author.id;
        record.name = author.name;
        record.sourceName = author.website;
        record.baseUrl = author.feed_url;
        record.feedUrl = author.feed_url_path;
        record.paramKey = author.feed_url_key;
        record.paramValue = author.feed_url_param;
        record.avatarUrl = author.logo;
        record.bannerUrl = author.banner;
        record.followersCount = author.followers_count;
        record.description = author.description;
        record.openInWeb = author.open_in_web;
        record.feedType = author.feed_type;
        record.expired = author.expired;
        record.repair = false;
    }

    /**
     * Stores the backend's authors: a known author (same backend id) keeps its row and local state
     * (followed, last sync), a new one gets a row, not followed. Returns the stored records.
     */
    public static List<AuthorRecord> saveAuthors(Context context, List<AuthorGson> authors) {
        // The DAO comes from the application object's session, so any context of this app will do.
        AuthorDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.authorDao;
        List<AuthorRecord> records = new ArrayList<AuthorRecord>();
        for (AuthorGson author : authors) {
            // unique() expects at most one row per backend id and returns null when there is none.
            AuthorRecord record = dao.queryBuilder().where(AuthorDao.Properties.BackendId.eq(author.id)).unique();
            if (record == null) {
                record = new AuthorRecord();
                // Only new authors start unfollowed; a row that was found keeps its followed flag
                // through the copy.
                record.followed = false;
            }
            copyAuthorFields(record, author);
            records.add(record);
        }
        // One transaction writes the whole list: found rows are replaced by their key and new ones
        // are inserted. An empty input writes nothing and returns an empty list.
        dao.insertOrReplaceInTx(records);
        return records;
    }

    public static String userToJson(UserGson user) {
        return new Gson().toJson(user);
    }

    public static UserGson parseUser(String json) {
        // Gson returns null for null or empty text.
        return new Gson().fromJson(json, UserGson.class);
    }

    public static PostsListGson.PostGson parsePost(String json) {
        return new Gson().fromJson(json, PostsListGson.PostGson.class);
    }

    /**
     * Posts handed to another screen as a JSON array.
     */
    public static String toJson(ArrayList<PostsListGson.PostGson> posts) {
        // Read back by AppActivity's parsePosts, which expects this array form.
        return new Gson().toJson(posts);
    }

    public static int indexOfPost(List<PostsListGson.PostGson> posts, String postId) {
        for (int i = 0; i < posts.size(); i++) {
            // Compares ids with equals; -1 means no post matches.
            if (posts.get(i).id.equals(postId)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfUser(List<UserGson> users, String userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the user's follow state into every post of that user.
     */
    public static void updateFriendStatus(List<PostsListGson.PostGson> posts, UserGson user) {
        for (PostsListGson.PostGson post : posts) {
            // Posts without a user are skipped, and every post by that user is updated, not just
            // the first.
            if (post.user != null && post.user.id.equals(user.id)) {
                post.user.isFriend = user.isFriend;
            }
        }
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openPlayStore(Activity activity) {
        // The market scheme opens the store app's page for this package.
        Intent intent = createViewIntent("market://details?id=" + activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void sendEmail(Context context, String to, String subject) {
        // A mailto URI with ACTION_SENDTO lets only mail apps answer; fromParts encodes the
        // address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The subject also serves as the chooser's title.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is always shown, even when the user has set a default app for sharing.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareApp(Context context) {
        shareText(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public static void shareImage(File image, Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The image is sent as a file URI pointing to the saved JPEG.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares a post's image with the link to the post.
     */
    public static void shareImageWithLink(File image, Context context, String name, String postId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        // Apps that accept both can attach the image and the post's link together.
        intent.putExtra(Intent.EXTRA_TEXT, "https://app.example/posts/" + postId);
        context.startActivity(Intent.createChooser(intent, name));
    }

    /**
     * Writes the bitmap as dir/name.jpg, creating dir when needed.
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        // isDirectory is checked first, so mkdirs runs only for a missing folder; false from
        // mkdirs then means the folder could not be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // An existing file with the same name is overwritten.
        File file = new File(folder, name + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream closes even when compress throws.
            out.close();
        }
        return file;
    }

    /**
     * Saves a comic page as a JPEG and returns the message to show.
     */
    public static String saveComicToDownloads(Bitmap bitmap, String dir, String name) {
        try {
            File file = saveBitmapAsJpeg(bitmap, dir, name);
            return "Saved to " + file.getPath();
        } catch (IOException e) {
            // Any IOException, from the folder or the stream, becomes the failure message; nothing
            // is thrown.
            return "Unable to save the image";
        }
    }

    public static GoogleApiClient buildGoogleApiClient(Activity activity,
                                                      GoogleApiClient.OnConnectionFailedListener failedListener,
                                                      GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        // The client is only built here. The caller must connect it, and the callbacks fire after
        // that.
        return new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(failedListener)
                .build();
    }
}
