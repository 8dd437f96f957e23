/*
 * Pairs a post id with a comment count held as a long; both are set at construction.
 */
package co.selvenix.events;

public class UpdateCommentCountEvent {

    public String postId;
    public long commentCount;

    public UpdateCommentCountEvent(String postId, long commentCount) {
        this.postId = postId;
        this.commentCount = commentCount;
    }
}
