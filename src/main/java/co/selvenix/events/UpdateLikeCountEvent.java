/*
 * Carries a position, a post id and a like count held as a long, all set by its single
 * constructor.
 */
package co.selvenix.events;

public class UpdateLikeCountEvent {

    public int position;
    public String postId;
    public long likeCount;

    public UpdateLikeCountEvent(int position, String postId, long likeCount) {
        this.position = position;
        this.postId = postId;
        this.likeCount = likeCount;
    }
}
