/*
 * Stand-in for the Facebook SDK's Utility, under the name the app calls it. An app's Facebook
 * settings are kept per application id; with no Facebook server behind the stand-in, an app has
 * the default settings: no login tool tip.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class ApiClient {
    private static final Map<String, Result> SETTINGS = new HashMap<>();

    private ApiClient() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The settings of an application id; forceRequest asks for them again instead of the kept
     * ones.
     */
    public static synchronized Result query(String applicationId, boolean forceRequest) {
        Result settings = SETTINGS.get(applicationId);
        if (settings == null || forceRequest) {
            // Nothing is fetched here, forced or not, whereas the SDK asks the Graph API for the
            // app's settings.
            settings = new Result(null, false);
            SETTINGS.put(applicationId, settings);
        }
        return settings;
    }

    /** Hears the answer of a request: its result, or the message of its error. */
    public interface ApiCallback {
        void onResult(Object result);
    }

    /** An app's Facebook settings: the login tool tip's text and whether to show it. */
    public static final class Result {
        public final String nuxContent;
        public final boolean nuxEnabled;

        public Result(String nuxContent, boolean nuxEnabled) {
            this.nuxContent = nuxContent;
            this.nuxEnabled = nuxEnabled;
        }
    }
}
