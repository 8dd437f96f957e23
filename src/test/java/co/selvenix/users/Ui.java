/*
 * Shared helpers for the users tests, all static. signIn writes the session the app reads at
 * start-up. waitFor pumps the main looper until a condition holds and bounds every wait at 15
 * seconds; fragment and therefore every screen lookup rely on it. api, status, login and names
 * reach the test backend over HTTP, at the base URL in the backend.url system property, so tests
 * compute expected values from the same data the app shows. rowTexts forces a layout so a
 * RecyclerView's rows can be read without a window.
 */
package co.selvenix.users;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the users tests share: a signed-in session, waiting on the main looper, asking the
 * backend stand-in directly, and reading the rows a list shows.
 */
final class Ui {
    private Ui() {
    }

    /** The session sign-in stores: user id, token and login method. */
    static void signIn(Context context, String id, String token, int loginMethod) {
        // commit rather than apply writes synchronously, so an activity built right after reads
        // the new session.
        context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putString("user_id", id)
                .putString("user_token", token).putInt("login_method", loginMethod).commit();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for 15000 ms of wall time: each pass runs the queued main-looper work, checks,
        // then sleeps 10 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only when the time runs out; the message names what was awaited.
        fail("timed out waiting for " + what);
    }

    /** One call to the stand-in, as the given token ("" for none); the answer's JSON. */
    static JsonElement api(String method, String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
        connection.setRequestMethod(method);
        // An empty token sends no Authorization header at all, rather than an empty one.
        if (!token.isEmpty()) {
            connection.setRequestProperty("Authorization", "Token " + token);
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a 401
        // or 404 fails the calling test here; use status to check such codes.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    /** The HTTP status the stand-in answers to a GET of path with the token. */
    static int status(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
        // No method is set, so HttpURLConnection sends a GET; getResponseCode returns error codes
        // such as 401 instead of throwing.
        connection.setRequestProperty("Authorization", "Token " + token);
        return connection.getResponseCode();
    }

    /** Signs in at the stand-in with a password; the new token. */
    static String login(String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/users/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body is built by concatenation, with no escaping of the username or password.
        connection.getOutputStream().write(("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject().get("token").getAsString();
        }
    }

    /** The shown name (name, else username) of every user the stand-in lists at path, all pages. */
    static List<String> names(String path, String token) throws Exception {
        List<String> names = new ArrayList<>();
        // The first page is asked for with an empty cursor; later pages pass the cursor the
        // previous page returned.
        String cursor = "";
        while (true) {
            // Adds the cursor as the first or a further query parameter: "/users/2/followers"
            // becomes "/users/2/followers?cursor=", and a path already holding
            // "?include_feeds=True" gets "&cursor=" instead.
            String page = path + (path.contains("?") ? "&" : "?") + "cursor=" + cursor;
            com.google.gson.JsonObject list = api("GET", page, token).getAsJsonObject();
            for (JsonElement element : list.getAsJsonArray("results")) {
                com.google.gson.JsonObject user = element.getAsJsonObject();
                JsonElement name = user.get("name");
                // A missing, JSON null or empty name falls back to the username, the same rule as
                // the rows the app shows.
                names.add(name != null && !name.isJsonNull() && !name.getAsString().isEmpty()
                        ? name.getAsString() : user.get("username").getAsString());
            }
            // Stops when a page says there are no more; otherwise the loop goes on with the
            // returned cursor.
            if (!list.get("more").getAsBoolean()) {
                return names;
            }
            cursor = list.get("cursor").getAsString();
        }
    }

    /** The first fragment of that type with a view in the activity (nested ones included). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> type) throws Exception {
        // The lookup runs inside a lambda, which can only assign into an effectively final holder
        // such as this one-element array.
        final Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            found[0] = find(activity.getSupportFragmentManager(), type);
            return found[0] != null;
        });
        // The cast cannot fail, since find only returns instances of type.
        return (T) found[0];
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        // getFragments may return null before any fragment has been added, which counts as no
        // match.
        if (manager.getFragments() == null) {
            return null;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            // A fragment without a view yet is passed over, so callers can use getView() on the
            // result at once.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
            // Searches depth first, so a nested match under an earlier fragment wins over a later
            // top-level one.
            Fragment nested = find(fragment.getChildFragmentManager(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** What a pull on the refresh layout calls (the layout keeps it private). */
    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // Reads the private field by reflection, so this depends on SwipeRefreshLayout keeping the
        // field name mListener.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }

    /** The text of the view textId in each row the list shows, top to bottom. */
    static List<String> rowTexts(RecyclerView list, int textId) {
        // Measuring and laying out at a fixed 480 by 4000 px makes the RecyclerView attach child
        // views with no window. Only rows that fit within 4000 px are returned, so lists checked
        // this way must be that short.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        // Child order matches screen order, top to bottom, after the layout above.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
