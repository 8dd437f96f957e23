/*
 * Stand-in for the Facebook SDK's FacebookRequestError, under the name the app calls it: the
 * error one Graph request answered with.
 */
package app.ui;

public final class RequestError {
    public final int httpResponseCode;
    /**
     * No sub-error code is kept, unlike FacebookRequestError's getSubErrorCode.
     */
    public final int errorCode;
    public final String errorType;
    public final String errorMessage;
    /** What went wrong, as an exception; its message stands in when errorMessage is null. */
    public final AppException exception;

    public RequestError(int httpResponseCode, int errorCode, String errorType,
                        String errorMessage) {
        this.httpResponseCode = httpResponseCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.exception = new AppException(errorMessage);
    }
}
