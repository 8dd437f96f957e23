package app.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Share tasks waiting to run. DrainQueueRunnable runs them all and then clears running, which is
 * set while a drain is under way.
 */
final class ShareQueue {
    /**
     * Static and process-wide; both fields are concurrent types, so tasks can be added from any
     * thread while a drain runs.
     */
    static final Queue<ShareTask> queue = new ConcurrentLinkedQueue<>();
    static final AtomicBoolean running = new AtomicBoolean();

    private ShareQueue() {
    }

    /**
     * One piece of share work.
     */
    static final class ShareTask {
        private final Runnable work;

        ShareTask(Runnable work) {
            this.work = work;
        }

        /**
         * Takes the task off the queue and runs it.
         */
        static void execute(ShareTask task) {
            // Removed before running, so the queue no longer holds the task even if its work
            // throws.
            queue.remove(task);
            // Runs on the calling thread; ShareTask does no threading of its own.
            task.work.run();
        }
    }
}
