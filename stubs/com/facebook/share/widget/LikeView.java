/*
 * Stand-in for the Facebook SDK's LikeView: only the kinds of object it likes, under the name the
 * app calls them.
 */
package com.facebook.share.widget;

public final class LikeView {

    private LikeView() {
    }

    /** The kind of a liked object. */
    public enum If {
        UNKNOWN,
        OPEN_GRAPH,
        PAGE
    }
}
