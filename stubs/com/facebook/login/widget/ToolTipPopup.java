/*
 * Stand-in for the Facebook SDK's login ToolTipPopup: a small popup of text below or above an
 * anchor view, with an arrow on the side that faces the anchor. A tap dismisses it, and it hides
 * itself after six seconds. Its parts are public under the names the app's listeners use.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.ui.ToolTipClickListener;
import app.ui.ToolTipHideRunnable;
import app.ui.ToolTipScrollListener;

public class ToolTipPopup {
    /**
     * Fixed here; the SDK's popup lets callers change the display time with setNuxDisplayTime.
     */
    private static final long DISPLAY_TIME_MILLIS = 6000;

    private final String text;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener;
    public final WeakReference<View> mAnchorViewRef;
    public PopupWindow mPopupWindow;
    public PopupContentView mPopupContent;

    public ToolTipPopup(String text, View anchor) {
        this.text = text;
        this.mAnchorViewRef = new WeakReference<>(anchor);
        this.scrollListener = new ToolTipScrollListener(this);
    }

    /** Shows the tool tip at its anchor; the arrows follow the anchor while the page scrolls. */
    public void show() {
        View anchor = mAnchorViewRef.get();
        if (anchor == null) {
            return;
        }
        mPopupContent = new PopupContentView(anchor.getContext(), text);
        mPopupContent.setOnClickListener(new ToolTipClickListener(this));
        mPopupWindow = new PopupWindow(mPopupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        anchor.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        mPopupWindow.showAsDropDown(anchor);
        scrollListener.onScrollChanged();
        mPopupContent.postDelayed(new ToolTipHideRunnable(this), DISPLAY_TIME_MILLIS);
    }

    public void dismiss() {
        View anchor = mAnchorViewRef.get();
        if (anchor != null) {
            anchor.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /** The tool tip's text between an arrow on top and one at the bottom. */
    public static class PopupContentView extends LinearLayout {
        public final View topArrow;
        public final View bottomArrow;

        PopupContentView(Context context, String text) {
            super(context);
            setOrientation(VERTICAL);
            // Plain white and black here, where the SDK draws a blue or black bubble chosen with
            // setStyle.
            setBackgroundColor(Color.WHITE);
            topArrow = arrow(context);
            TextView body = new TextView(context);
            body.setText(text);
            body.setTextColor(Color.BLACK);
            bottomArrow = arrow(context);
            // Both arrows are added; the SDK shows only the arrow on the side that faces the
            // anchor.
            addView(topArrow);
            addView(body);
            addView(bottomArrow);
        }

        private static View arrow(Context context) {
            View arrow = new View(context);
            arrow.setBackgroundColor(Color.DKGRAY);
            float density = context.getResources().getDisplayMetrics().density;
            arrow.setLayoutParams(new LayoutParams((int) (16 * density), (int) (8 * density)));
            return arrow;
        }
    }
}
