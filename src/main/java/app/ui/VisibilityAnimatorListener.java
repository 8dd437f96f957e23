/*
 * Animation listener for a toolbar wrapper's view group. On start it makes the group visible so
 * the animation can be seen. On end it applies the target visibility, unless the animation was
 * cancelled.
 */
package app.ui;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.View;

final class VisibilityAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    final int visibility;
    final ToolbarWidgetWrapper parent;
    /**
     * Once onAnimationCancel sets this, it is never reset, so a cancelled hide leaves the group
     * visible.
     */
    private boolean cancelled = false;

    VisibilityAnimatorListener(ToolbarWidgetWrapper parent, int visibility) {
        super();
        this.parent = parent;
        this.visibility = visibility;
    }

    public final void onAnimationStart(View view) {
        parent.getViewGroup().setVisibility(View.VISIBLE);
    }

    public final void onAnimationEnd(View view) {
        if (!cancelled)
            parent.getViewGroup().setVisibility(visibility);
    }

    @Override
    public final void onAnimationCancel(View view) {
        cancelled = true;
    }
}
