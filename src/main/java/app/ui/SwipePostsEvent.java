/*
 * Plain data holder with public fields: the sender fills the list and position, and a receiver
 * replaces its list and scrolls there.
 */
package app.ui;

import co.selvenix.Post;

import java.util.ArrayList;

/**
 * Base of the events a post pager sends back to its list: the posts as they are now and the
 * position last shown.
 */
public class SwipePostsEvent {
    public int position;
    public ArrayList<Post> posts;

    public SwipePostsEvent(int position, ArrayList<Post> posts) {
        this.position = position;
        this.posts = posts;
    }
}
