package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

final class CleanupRunnable implements Runnable {
    final PostFeeds owner;
    final ArrayList pending;

    CleanupRunnable(PostFeeds postFeeds, ArrayList arrayList) {
        this.owner = postFeeds;
        this.pending = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each pending feed goes through the owner's handler in list order. The list is then
        // cleared and removed from the owner's pending batches.
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            PostFeeds.handlePending(this.owner, (PostFeeds.PendingFeed) it.next());
        }
        this.pending.clear();
        this.owner.pendingBatches.remove(this.pending);
    }
}
