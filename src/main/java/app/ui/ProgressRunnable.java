/*
 * Bundles a progress callback, its tracker and the done and total byte counts taken at one
 * notifyProgress call, so they can be posted to a Handler as a Runnable.
 */
package app.ui;

import com.facebook.GraphRequest;

final class ProgressRunnable implements Runnable {
      final private GraphRequest.OnProgressCallback callback;
      final private long done;
      final private long total;
      private ProgressTracker tracker;

      ProgressRunnable(
        ProgressTracker tracker,
        GraphRequest.OnProgressCallback callback,
        long done,
        long total )
      {
        this.tracker = tracker;
        this.callback = callback;
        this.done = done;
        this.total = total;
      }

      @Override
      public final void run()
      {
      }
    }
