/*
 * A LinearLayout that reports the system-window insets it receives to one optional listener and
 * still applies them as usual.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.FitWindowsViewGroup;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitWindowsLinearLayout extends LinearLayout implements FitWindowsViewGroup {
    private android.support.v7.widget.FitWindowsViewGroup.OnFitSystemWindowsListener mListener;

    public FitWindowsLinearLayout(Context context) {
        super(context);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnFitSystemWindowsListener(android.support.v7.widget.FitWindowsViewGroup.OnFitSystemWindowsListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The listener runs first and gets the same Rect object, so changes it makes reach
        // super.fitSystemWindows. With no listener set, this layout acts like a plain
        // LinearLayout.
        if (mListener != null) {
            mListener.onFitSystemWindows(insets);
        }

        return super.fitSystemWindows(insets);
    }
}
