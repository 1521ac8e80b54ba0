/*
 * Base unit of work run by the dispatcher, carrying a tag for lookup and a volatile cancel flag
 * that also cancels its parent chain.
 */
package task.dispatch;

public abstract class Task<T> {

    private Object tag;

    /**
     * When set, cancelling this task also cancels the parent, and so on up the chain.
     */
    public Task parent;

    private volatile boolean canceled;

    public Task<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void cancel() {
        // Only a flag: execute must check isCanceled itself to stop early.
        canceled = true;
        if (parent != null) {
            parent.cancel();
        }
    }

    public abstract T execute();

    public boolean isCanceled() {
        return canceled;
    }

    public Object getTag() {
        // With no tag set the task is its own tag, so tag lookups never see null.
        return tag == null ? this : tag;
    }
}
