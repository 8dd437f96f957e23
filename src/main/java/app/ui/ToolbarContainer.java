/*
 * Mutable holder of three package-visible fields; isSplit tells which of the two backgrounds
 * applies.
 */
package app.ui;

import android.graphics.drawable.Drawable;

/**
 * An action bar container's backgrounds: its own, and the one of its split bar, which is shown
 * while the bar is split.
 */
final class ToolbarContainer {
    boolean isSplit;
    Drawable background;
    Drawable splitBackground;
}
