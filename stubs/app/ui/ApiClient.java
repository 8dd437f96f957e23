/*
 * Stand-in for the Facebook SDK's Utility, under the name the app calls it.
 */
package app.ui;

public final class ApiClient {

    private ApiClient() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
