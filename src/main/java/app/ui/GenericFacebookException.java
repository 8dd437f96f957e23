/*
 * Application exception for Facebook failures, created with or without a message.
 */
package app.ui;

public final class GenericFacebookException extends AppException {
	public GenericFacebookException() {}

	public GenericFacebookException(final String message) {
		super(message);
	}
}
