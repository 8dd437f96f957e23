/*
 * Holds one Post reference, set by the constructor and publicly readable.
 */
package co.selvenix.events;

import co.selvenix.Post;

public class FavoriteStateEvent {

    public Post post;

    public FavoriteStateEvent(Post post) {
        this.post = post;
    }
}
