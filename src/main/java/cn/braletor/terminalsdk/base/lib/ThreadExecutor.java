/*
 * Runs tasks on one process-wide cached pool, which starts a new thread when all are busy and
 * reuses idle ones.
 */
package cn.braletor.terminalsdk.base.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared background threads.
 */
public class ThreadExecutor {
    private static final ThreadExecutor instance = new ThreadExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadExecutor getInstance() {
        return instance;
    }

    public void excute(Runnable task) {
        executor.execute(task);
    }
}
