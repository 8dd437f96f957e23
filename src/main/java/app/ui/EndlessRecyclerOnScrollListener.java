/*
 * A single set of scroll callbacks drives two things: a clamped toolbar offset, reported through
 * onPageChanged, and paging, reported through onLoadPage. The start of a drag and the settling to
 * idle go to onLoadStarted and onLoadCompleted, so those follow the gesture and not a page load.
 * The paging state lives in loading, previousTotal and currentPage. A load asked for in onScrolled
 * stays pending until the adapter's item count grows.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a list under a hiding toolbar. It reports how far the toolbar is scrolled
 * away (0 up to the threshold) between a start and an end of each scroll gesture, and asks for
 * more rows when the end of the list comes near.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * More rows are asked for when fewer than this many remain below the visible ones.
     */
    private static final int VISIBLE_THRESHOLD = 6;

    private final LinearLayoutManager layoutManager;
    private final int threshold;
    private final boolean countItems;
    /**
     * The running toolbar offset, always kept between 0 and threshold.
     */
    private int scrollOffset;
    /**
     * The item count when the last load finished; a load counts as done once the adapter grows
     * past it.
     */
    private int previousTotal;
    /**
     * The page number of the rows already shown, so the first call to onLoadPage passes 2.
     */
    private int currentPage = 1;
    /**
     * True while a requested load has not yet added rows; the first rows to arrive end it.
     */
    public boolean loading = true;
    /**
     * Cleared by a subclass once the last page is in; no further loads are asked for.
     */
    public boolean hasMoreData = true;

    /**
     * @param threshold  the scroll distance in pixels that hides the toolbar entirely
     * @param countItems true to pass onLoadPage the number of rows loaded so far, false to pass
     *                   the number of the next page (the first page being 1)
     */
    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, int threshold, boolean countItems) {
        this.layoutManager = layoutManager;
        this.threshold = threshold;
        this.countItems = countItems;
    }

    /**
     * The toolbar's scroll offset changed, from 0 (fully shown) to the threshold (hidden).
     */
    public abstract void onPageChanged(int offset);

    public abstract void onLoadStarted();

    public abstract void onLoadCompleted();

    public abstract void onLoadPage(int page);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onLoadStarted();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onLoadCompleted();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Adds this scroll step and clamps the result. With threshold 150, offset 140 and dy 30
        // the result is 150; from 100 with dy -200 it is 0. onPageChanged fires only when the
        // clamped value moves.
        int offset = Math.max(0, Math.min(threshold, scrollOffset + dy));
        if (offset != scrollOffset) {
            scrollOffset = offset;
            onPageChanged(offset);
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // A list that shrank (a reload) starts counting again.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            currentPage = 1;
        }
        // Because loading starts true and previousTotal starts at 0, the first rows to appear
        // clear the flag without asking for a page.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Asks for more when at most VISIBLE_THRESHOLD rows remain below those on screen. With 40
        // items, 8 on screen and the first visible at 26, 40-8=32 is not above 26+6=32, so page 2
        // (or the count 40) is requested.
        if (!loading && hasMoreData
                && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            // Set before the callback so that further scroll events don't ask for the same page
            // again.
            loading = true;
            currentPage++;
            onLoadPage(countItems ? totalItemCount : currentPage);
        }
    }
}
