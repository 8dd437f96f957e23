/*
 * AppException that also carries an integer error code and a URL. Both appear next to the message
 * in its brace-wrapped toString output.
 */
package app.ui;

public final class DialogErrorException extends AppException {
    private int errorCode;
    private String url;

    public DialogErrorException(String str, int i, String str2) {
        super(str);
        this.errorCode = i;
        this.url = str2;
    }

    @Override // java.lang.Throwable
    public final String toString() {
        return "{FacebookDialogException: errorCode: " + this.errorCode + ", message: " + getMessage() + ", url: " + this.url + "}";
    }
}
