/*
 * Runs on the executor for AsyncResult: calls the wrapped task, stores its value in the holder and
 * releases the holder's latch.
 */
package app.ui;

import java.util.concurrent.Callable;

final class ResultTaskCallable<T> implements Callable<Void>
{
    private AsyncResult holder;
    private Callable<T> task;
    
    ResultTaskCallable(final AsyncResult holder, final Callable<T> task) {
        this.holder = holder;
        this.task = task;
    }
    
    @Override
    public final Void call() throws Exception {
        return this.runTask();
    }
    
    private Void runTask() throws Exception {
        try {
            this.holder.result = this.task.call();
            return null;
        }
        finally {
            // Counting down in finally releases waiters even when the task throws, and result is
            // then left unchanged.
            this.holder.latch.countDown();
        }
    }
}
