/*
 * Stand-in for the Facebook SDK's LikeBoxCountView: only the sides its caret can point from.
 */
package com.facebook.share.internal;

public final class LikeBoxCountView {

    private LikeBoxCountView() {
    }

    public enum LikeBoxCountViewCaretPosition {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
