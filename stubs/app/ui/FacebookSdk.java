/*
 * Stand-in for the Facebook SDK's FacebookSdk settings, under the name the app calls it.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class FacebookSdk {
    /** The first request code of the SDK's activity results (0xface). */
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static int getCallbackRequestCodeOffset() {
        // This returns a fixed value with no check. The SDK throws if it has not been initialized,
        // and its offset can be chosen at initialization.
        return CALLBACK_REQUEST_CODE_OFFSET;
    }

    /**
     * The logging step the app's Logger runs before each of its operations. The stand-in writes
     * its log lines at once, so nothing waits to be written out.
     */
    public static void flush() {
    }

    /**
     * Starts the SDK for an app: keeps its context and loads the kept access token and profile in
     * the background (TokenProfileLoader).
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        getExecutor().execute(new FutureTask<>(new TokenProfileLoader()));
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /** Whether tokens kept by older SDK versions are read: the stand-in has none to read. */
    public static boolean checkLegacyTokenSupport() {
        return false;
    }

    /** The executor the SDK runs its background work on. */
    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /** Hears that the SDK has started. */
    public interface InitializeCallback {
        void onInitialized();
    }
}
