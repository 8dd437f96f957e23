/*
 * Subtype of SwipePostsEvent that passes position and post list straight to the parent; only its
 * type differs.
 */
package co.selvenix.events;

import co.selvenix.Post;

import java.util.ArrayList;

import app.ui.SwipePostsEvent;

public class SwipeAuthorPostsEvent extends SwipePostsEvent {

    public SwipeAuthorPostsEvent(int position, ArrayList<Post> posts) {
        super(position, posts);
    }
}
