/*
 * Unchecked AppException subtype with a no-message and a message constructor.
 */
package app.ui;

public final class ApiException extends AppException {
    public ApiException() {
    }

    public ApiException(String str) {
        super(str);
    }
}
