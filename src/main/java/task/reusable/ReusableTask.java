package task.reusable;

import task.dispatch.Task;

/** A task that Dispatcher.findCallByTag hands back while it waits or runs, so a caller can reuse it instead of queueing another. */
public abstract class ReusableTask<T> extends Task<T> {
}
