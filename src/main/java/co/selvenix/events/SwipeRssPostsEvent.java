/*
 * Holds a position and an RssPost list directly, without extending SwipePostsEvent as the other
 * swipe events here do.
 */
package co.selvenix.events;

import co.selvenix.RssPost;

import java.util.ArrayList;

public class SwipeRssPostsEvent {

    public int position;
    public ArrayList<RssPost> posts;

    public SwipeRssPostsEvent(int position, ArrayList<RssPost> posts) {
        this.position = position;
        this.posts = posts;
    }
}
