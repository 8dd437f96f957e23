/*
 * Carries a page number or a last post id; page stays -1 unless given, and lastPostId stays null
 * unless given.
 */
package co.selvenix.events;

public class LoadMorePostsEvent {

    public int page = -1;
    public String lastPostId;

    public LoadMorePostsEvent() {}

    public LoadMorePostsEvent(int page) {
        this.page = page;
    }

    public LoadMorePostsEvent(String lastPostId) {
        this.lastPostId = lastPostId;
    }
}
