/*
 * Stand-in for the Facebook SDK's WorkQueue, under the name the app calls it: runs the tasks
 * added to it on an executor, at most a given number at a time; the others wait in order.
 */
package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

public final class TaskExecutor {
    private final int maxRunning;
    private final Executor executor;
    /**
     * Nothing here adds to waiting; the SDK's WorkQueue takes work through addActiveWorkItem.
     */
    private final Deque<Task> waiting = new ArrayDeque<>();
    private int running;

    public TaskExecutor(int maxRunning, Executor executor) {
        this.maxRunning = maxRunning;
        this.executor = executor;
    }

    /** Marks a task finished and starts the next waiting one. */
    public static void finishTask(TaskExecutor owner, Task task) {
        synchronized (owner) {
            owner.running--;
        }
        owner.startNext();
    }

    private void startNext() {
        Task next;
        synchronized (this) {
            if (running >= maxRunning || waiting.isEmpty()) {
                return;
            }
            next = waiting.poll();
            running++;
        }
        executor.execute(new TaskRunnable(this, next));
    }

    /** One piece of added work. */
    public static final class Task {
        public final Runnable runnable;

        Task(Runnable runnable) {
            this.runnable = runnable;
        }
    }
}
