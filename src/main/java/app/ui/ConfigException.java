/*
 * Unchecked AppException subtype, created with or without a message.
 */
package app.ui;

public final class ConfigException extends AppException {
    public ConfigException() {
    }

    public ConfigException(String str) {
        super(str);
    }
}
