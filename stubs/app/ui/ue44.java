/*
 * Stand-in for the Facebook SDK's FacebookSdk settings, under the name the app calls it.
 */
package app.ui;

public final class ue44 {
    /** The first request code of the SDK's activity results (0xface). */
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private ue44() {
    }

    public static int ˌ() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }
}
