/*
 * Runs each queued share task in iteration order; the finally block clears the shared running flag
 * even if a task throws.
 */
package app.ui;

import java.util.Iterator;

final class DrainQueueRunnable implements Runnable
{
    @Override
    public final void run() {
        try {
            final Iterator<ShareQueue.ShareTask> iterator = ShareQueue.queue.iterator();
            while (iterator.hasNext()) {
                ShareQueue.ShareTask.execute(iterator.next());
            }
        }
        finally {
            ShareQueue.running.set(false);
        }
    }
}
