/*
 * Wraps a Task so it can be enqueued on a TaskClient's Dispatcher at most once. enqueue marks the
 * call as executed, refuses a canceled task, and hands the Dispatcher an AsyncCall sharing the
 * same task. The Dispatcher runs that AsyncCall on a pool thread; run skips a canceled task and
 * always reports back via finished, freeing a running slot. Cancel is only a flag on the shared
 * task, so it cannot stop an execute already in progress.
 */
package task.dispatch;

public class Call2 {

    private final TaskClient client;

    /**
     * Read and written only inside synchronized (this) in enqueue.
     */
    private boolean executed;

    private Task<?> task;

    protected Call2(TaskClient client, Task<?> task) {
        this.client = client;
        this.task = task;
    }

    public void cancel() {
        task.cancel();
    }

    public void enqueue() {
        try {
            synchronized (this) {
                // executed is set before the cancel check, so a call rejected as canceled cannot
                // be enqueued on a later try either.
                if (executed) throw new IllegalStateException("Already Executed");
                executed = true;

                if (isCanceled()) throw new IllegalStateException("Already Canceled"); //已经取消了
            }

            client.dispatcher().enqueue(new AsyncCall(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCanceled() {
        return task.isCanceled();
    }

    /** Complete asynchronous call to be invoked */
    public class AsyncCall implements Runnable {

        /**
         * The same Task object as the enclosing Call2, so cancelling through either one marks
         * both.
         */
        private final Task<?> task;

        private AsyncCall(Task<?> task) {
            this.task = task;
        }

        public void cancel() {
            task.cancel();
        }

        public Call2 getCall() {
            return Call2.this;
        }

        public Task<?> getTask() {
            return task;
        }

        public boolean isCanceled() {
            return task.isCanceled();
        }

        public Object getTag() {
            return task.getTag();
        }

        @Override
        public void run() {
            try {
                // Canceled is checked again here because a task may be canceled while it waits in
                // the ready list.
                if (!isCanceled()) {
                    task.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finished runs even when execute throws or the task was skipped, so the running
                // slot is always released and waiting calls are promoted.
                client.dispatcher().finished(this);
            }
        }
    }
}
