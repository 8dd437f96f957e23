/*
 * Wraps a Facebook request error in an application exception. The error is kept for callers, and
 * toString prints its HTTP code, error code, type and message.
 */
package app.ui;

public final class FacebookServiceException extends AppException {
	public final RequestError requestError;
	
	
	
	public FacebookServiceException(RequestError requestError, String message) {
		super(message);
		this.requestError = requestError;
	}
	
	/**
	 * When errorMessage is null, the wrapped exception's localized message is used, so
	 * requestError must hold an exception in that case.
	 */
	@Override public final String toString() {
		return new StringBuilder().append("{FacebookServiceException: ")
				.append("httpResponseCode: ").append(requestError.httpResponseCode)
				.append(", facebookErrorCode: ").append(requestError.errorCode)
				.append(", facebookErrorType: ").append(requestError.errorType)
				.append(", message: ").append((requestError.errorMessage != null) ? (requestError.errorMessage) : (requestError.exception.getLocalizedMessage()))
		.append("}").toString();
	}
}
