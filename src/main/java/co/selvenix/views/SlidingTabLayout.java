/*
 * Horizontally scrolling row whose single child is a SlidingTabStrip holding one inflated tab per
 * page of a ViewPager. setCustomTabView and setDistributeEvenly must come before setViewPager,
 * because populateTabStrip reads the layout id, text view id and evenness flag only while it
 * builds the tabs. Once a pager is set, TabPageChangeListener writes the pager's position and
 * offset into the strip's fields and scrolls this view along, and TabClickListener turns a tap
 * back into setCurrentItem. showSelectedTab recolors the titles after each selection from the
 * strip's colorizers.
 */
package co.selvenix.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.SlidingTabStrip;

/**
 * A row of tab titles above a ViewPager, one per page. Tapping a title selects its page, and the
 * {@link SlidingTabStrip} inside fades the titles while the pager scrolls.
 */
public final class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the title color of the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Only the red, green and blue channels are used; showSelectedTab supplies the alpha
         * itself.
         */
        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Layout resource for each tab, 0 until setCustomTabView runs.
     */
    private int tabViewLayoutId;
    /**
     * Id of the TextView inside each tab that gets the page title and its color.
     */
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when there are few tabs.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutId, and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutId, int textViewId) {
        tabViewLayoutId = layoutId;
        tabViewTextViewId = textViewId;
        tabStrip.setCustomTabView(layoutId, textViewId);
    }

    /**
     * Colors used in turn for the tab titles, by position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes the default one, now holding these colors, the one
        // both the strip and showSelectedTab read.
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's scrolling.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs go even when viewPager is null, so passing null empties the row.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new TabPageChangeListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating against the strip without attaching gives the tab the strip's layout
            // params, which the cast below expects, before addView attaches it.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 splits the strip's width equally, e.g. three tabs on a
                // 360 px strip get 120 px each.
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
        // Colors the titles for the pager's current page before any page event arrives.
        showSelectedTab(viewPager.getCurrentItem());
    }

    /**
     * At rest the selected title has the full color and the others half of it, the two ends of
     * the strip's fade.
     */
    private void showSelectedTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setSelected(i == position);
            // Every title takes the color of the selected position, not its own; alpha 255 for the
            // selected title and 128 for the rest gives the full and half strengths.
            int color = tabStrip.defaultTabColorizer.getIndicatorColor(position);
            if (tabStrip.customTabColorizer != null) {
                color = tabStrip.customTabColorizer.getIndicatorColor(position);
            }
            ((TextView) tabView.findViewById(tabViewTextViewId)).setTextColor(Color.argb(i == position ? 255 : 128,
                    Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Puts the tab's left edge plus the offset at the left of the view, e.g. a tab at 200
            // px, 120 px wide, halfway to the next page scrolls to 260.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    /**
     * Hands the pager's scroll position to the strip, which redraws the title colors.
     */
    private final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state the pager reported; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions without a tab, such as pages added after the tabs were built, are ignored.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.selectionOffsetPixels = positionOffsetPixels;
            tabStrip.invalidate();
            View selectedTitle = tabStrip.getChildAt(position);
            // The fraction of the way to the next page times the tab's width gives the pixel
            // offset inside the tab.
            scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the strip, so only an idle
            // selection snaps it straight to the new page.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.selectionOffsetPixels = 0;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }
            showSelectedTab(position);
        }
    }

    /**
     * Selects the page of the tapped tab.
     */
    private final class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tapped view is matched by identity against the strip's children; a view not
            // found there changes nothing.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
