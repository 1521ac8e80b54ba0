/*
 * Owns one Dispatcher and creates Call2 objects that enqueue their tasks on it.
 */
package task.dispatch;

public class TaskClient implements Cloneable {

    private Dispatcher dispatcher = new Dispatcher();

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public Call2 newCall(Task<?> task) {
        return new Call2(this, task);
    }
}
