package app.ui;

import android.view.View;

final class VisibilityAnimatorListener extends AnimatorListenerAdapter2 {
    final int visibility;
    final VisibilityController parent;
    private boolean cancelled = false;

    VisibilityAnimatorListener(VisibilityController parent, int visibility) {
        super();
        this.parent = parent;
        this.visibility = visibility;
    }

    /**
     * The view is made visible at the start so both fade-in and fade-out can be seen.
     */
    public final void onAnimationStart(View view) {
        parent.view.setVisibility(View.VISIBLE);
    }

    public final void onAnimationEnd(View view) {
        // cancelled is never reset, so each instance serves one animation only.
        if (!cancelled)
            parent.view.setVisibility(visibility);
    }

    @Override
    public final void onAnimationCancel(View view) {
        cancelled = true;
    }
}
