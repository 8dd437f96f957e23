/*
 * Holder of two package-visible fields that the transition code fills and reads.
 */
package app.ui;

import android.view.View;

/**
 * A fragment transition under way: the placeholder it targets besides the shared elements, so
 * it never runs without a target, and the view its epicenter is taken from.
 */
final class TransitionInfo {
    View targets;
    View epicenter;
}
