/*
 * Carries a position and an offset, both set together by the one constructor.
 */
package co.selvenix.events;

public class ScrollToPositionEvent {
    public int position, offset;

    public ScrollToPositionEvent(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
