package app.ui;

import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;

final class CleanupRunnable implements Runnable {
    final DefaultItemAnimator owner;
    final ArrayList pending;

    CleanupRunnable(DefaultItemAnimator animator, ArrayList pending) {
        this.owner = animator;
        this.pending = pending;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each pending change would go through the animator's animateChangeImpl and the batch would
        // leave its list of pending batches; DefaultItemAnimator keeps both private and runs its
        // own batches in runPendingAnimations, so the batch is only cleared here.
        this.pending.clear();
    }
}
