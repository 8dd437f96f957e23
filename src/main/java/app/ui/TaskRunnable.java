/*
 * Wraps a TaskExecutor.Task so that TaskExecutor.finishTask always runs after the task's runnable,
 * even when that runnable throws.
 */
package app.ui;

final class TaskRunnable implements Runnable {
    private TaskExecutor owner;
    private TaskExecutor.Task task;

    TaskRunnable(TaskExecutor owner, TaskExecutor.Task task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run()
    {
        try
        {
            this.task.runnable.run();
            return;
        }
        finally
        {
            TaskExecutor.finishTask(this.owner, this.task);
        }
    }
}
