/*
 * Puts a view inside a new FrameLayout whose saved and restored view state excludes the wrapped
 * children.
 */
package app.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a single view in a frame that saves and restores only its own state, not that of its children.
 */
final class WrapperFrameLayout extends FrameLayout {

    /**
     * Moves the content's layout params to the wrapper and makes the content fill it. The content
     * must not already have a parent, because addView rejects a child that is attached elsewhere.
     */
    static WrapperFrameLayout wrap(View content) {
        WrapperFrameLayout wrapper = new WrapperFrameLayout(content.getContext());
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) wrapper.setLayoutParams(params);
        content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(content);
        return wrapper;
    }

    public WrapperFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only the wrapper's own state is written, so the children's view IDs never go into the
        // shared container.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only what dispatchSaveInstanceState stored, so the two overrides must stay
        // paired.
        dispatchThawSelfOnly(container);
    }
}
