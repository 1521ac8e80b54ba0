package common.base.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs run() on the main thread once, the given milliseconds after it is started. start(true)
 * (and its other names) drops a pending run and counts again; start(false) keeps a pending one.
 */
public abstract class DelayTask implements Runnable {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private boolean pending;
    private final Runnable fire = () -> {
        pending = false;
        run();
    };

    public DelayTask(long delay) {
        this.delay = delay;
    }

    public void start(boolean restart) {
        if (restart) cancel();
        else if (pending) return;
        pending = true;
        handler.postDelayed(fire, delay);
    }

    public void start() {
        start(true);
    }

    public void execute(boolean restart) {
        start(restart);
    }

    public void schedule(boolean restart) {
        start(restart);
    }

    public void restart(boolean restart) {
        start(restart);
    }

    public void reset(boolean restart) {
        start(restart);
    }

    public void cancel() {
        pending = false;
        handler.removeCallbacks(fire);
    }

    public void stop() {
        cancel();
    }
}
