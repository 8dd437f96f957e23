/*
 * Starts the callable on the shared executor at construction; the latch opens when the task ends,
 * with result set first on normal return.
 */
package app.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public final class AsyncResult<T>
{
    public CountDownLatch latch;
    public T result;
    
    public AsyncResult(final Callable<T> resultTask) {
        this.latch = new CountDownLatch(1);
        FacebookSdk.getExecutor().execute(new FutureTask<Void>(new ResultTaskCallable<T>(this, resultTask)));
    }
}
