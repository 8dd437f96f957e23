/*
 * Carries either a UserGson or an AuthorRecord; each constructor sets one field and leaves the
 * other null.
 */
package co.selvenix.events;

import co.selvenix.models.UserGson;

import app.ui.AuthorRecord;

public class FollowStateEvent {

    public UserGson user;
    public AuthorRecord followTarget;

    public FollowStateEvent(AuthorRecord followTarget) {
        this.followTarget = followTarget;
    }

    public FollowStateEvent(UserGson user) {
        this.user = user;
    }
}
