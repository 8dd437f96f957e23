/*
 * Holds one access token string, set by its only constructor.
 */
package co.selvenix.events;

public class UpdateAccessTokenEvent {
    public String accessToken;

    public UpdateAccessTokenEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
