/*
 * Pages a RecyclerView driven by a LinearLayoutManager. Each onScrolled reads the child count,
 * item count and first visible position. It calls the abstract onLoadMore with the current item
 * count once the end comes within visibleThreshold (6) items. The public loading flag is set when
 * a load is requested and cleared when the item count grows past the count saved then, so one load
 * is requested per growth.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 6;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    public boolean loading = true;
    private int loadCount = 1;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int itemCount);

    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // A smaller total means the data was reset. Saving the smaller count lets the next growth
        // clear loading, and an empty list keeps loading set until items arrive.
        if (totalItemCount < previousTotalItemCount) {
            loadCount = 0;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        if ((loading) && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            loadCount = (1 + loadCount);
        }

        // For example, with 40 items, 10 children and first visible position 24, 40 − 10 = 30 ≤ 24
        // + 6, so it loads.
        if ((!loading) && (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold)) {
            loading = true;
            onLoadMore(totalItemCount);
            previousTotalItemCount = totalItemCount;
        }
    }

}
