/*
 * Wraps one UserGson, set by the constructor and read through the public field.
 */
package co.selvenix.events;

import co.selvenix.models.UserGson;

public class UpdateUserDataEvent {
    public UserGson user;

    public UpdateUserDataEvent(UserGson user) {
        this.user = user;
    }
}
