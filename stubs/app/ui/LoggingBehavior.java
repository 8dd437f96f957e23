/*
 * Stand-in for the Facebook SDK's LoggingBehavior: the kinds of things the SDK can log.
 */
package app.ui;

public enum LoggingBehavior {
    /**
     * The SDK's enum has more values, such as CACHE and APP_EVENTS.
     */
    REQUESTS,
    INCLUDE_ACCESS_TOKENS
}
