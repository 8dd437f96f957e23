/*
 * Base unchecked exception for the app. The varargs constructor builds its message with
 * String.format, and toString returns only the message, without the class name.
 */
package app.ui;

public class AppException extends RuntimeException {
    public AppException() {
    }

    public AppException(String str) {
        super(str);
    }

    public AppException(String str, Exception exc) {
        super(str, exc);
    }

    public AppException(Exception exc) {
        super(exc);
    }

    public AppException(String str, Object... objArr) {
        this(String.format(str, objArr));
    }

    @Override // java.lang.Throwable
    public String toString() {
        return getMessage();
    }
}
