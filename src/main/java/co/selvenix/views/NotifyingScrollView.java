package co.selvenix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView subclass with the three standard constructors, so it can be created from code or
 * inflated from XML.
 */
public final class NotifyingScrollView extends ScrollView {

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Listener type for scroll changes of a {@link NotifyingScrollView}.
     */
    public interface OnScrollChangedListener {

    }

    private OnScrollChangedListener scrollListener;

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call keeps ScrollView's own scroll handling intact.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Stores the scroll listener for this view.
     *
     * @param l The listener to store.
     */
    public final void setOnScrollChangedListener(OnScrollChangedListener l) {
        scrollListener = l;
    }
}
