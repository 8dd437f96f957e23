/*
 * Each instance keeps a behavior, a tag with a fixed prefix and a text buffer. The static side
 * writes single debug lines through log and records token replacements. Its other static methods
 * only call the SDK flush routine.
 */
package app.ui;

import android.util.Log;

import java.util.HashMap;

public final class Logger
{
    /**
     * Shared across all loggers and written only through the synchronized putReplacement, since
     * HashMap itself is not thread-safe.
     */
    private static final HashMap<String, String> replacements;
    private LoggingBehavior behavior;
    private int loggingLevel;
    private String loggerTag;
    public StringBuilder contents;
    
    static {
        replacements = new HashMap<String, String>();
    }
    
    public Logger(final LoggingBehavior behavior, final String s) {
        this.loggingLevel = 3;
        BackendClient.checkNotEmptyString(s, "tag");
        this.behavior = behavior;
        this.loggerTag = "FacebookSDK." + s;
        this.contents = new StringBuilder();
    }
    
    private static synchronized void putReplacement(final String s, final String s2) {
        replacements.put(s, s2);
    }
    
    /**
     * Flushes first, then maps the token to the removal marker; both steps hold the class lock.
     */
    public static synchronized void markTokenRemoved(final String s) {
        FacebookSdk.flush();
        putReplacement(s, "ACCESS_TOKEN_REMOVED");
    }
    
    /**
     * Writes a message to the log under the behavior's logger tag.
     */
    public static void log(final LoggingBehavior behavior, final String tag, final String message) {
        Log.d("FacebookSDK." + tag, behavior + ": " + message);
    }

    public static void initialize() {
        FacebookSdk.flush();
    }
    
    public static void flush() {
        FacebookSdk.flush();
    }
    
    public static void dump() {
        FacebookSdk.flush();
    }
    
    public static void reset() {
        FacebookSdk.flush();
    }
}
