/*
 * On each scroll of the observed view tree, shows the tooltip arrow that matches where the popup
 * window now sits relative to its anchor.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.login.widget.ToolTipPopup;

/**
 * A scroll handler that switches the tooltip's visible arrow when
 * scrolling occurs.
 */
public final class ToolTipScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private ToolTipPopup popup;

    public ToolTipScrollListener(ToolTipPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onScrollChanged() {
        // Acts only while the anchor view is still referenced and the popup window exists and is
        // showing.
        if (popup.mAnchorViewRef.get() != null && popup.mPopupWindow != null && popup.mPopupWindow.isShowing()) {
            // A popup above its anchor shows the bottom arrow, pointing down at it; otherwise the
            // top arrow shows. INVISIBLE rather than GONE keeps the content size unchanged.
            if (popup.mPopupWindow.isAboveAnchor()) {
                ToolTipPopup.PopupContentView content = popup.mPopupContent;
                content.topArrow.setVisibility(View.INVISIBLE);
                content.bottomArrow.setVisibility(View.VISIBLE);
            } else {
                ToolTipPopup.PopupContentView content = popup.mPopupContent;
                content.topArrow.setVisibility(View.VISIBLE);
                content.bottomArrow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
