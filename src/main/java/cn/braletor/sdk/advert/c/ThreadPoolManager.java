/*
 * Runs background Runnable tasks on a ThreadPoolExecutor. Callers reach one shared instance
 * through getInstance and can stop it with an immediate shutdown.
 */
package cn.braletor.sdk.advert.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final String TAG = "ThreadExecutor";
    private static final int MIN_THREADS = 0;
    private static final int MAX_THREADS = Integer.MAX_VALUE;
    private ExecutorService executor;

    public static ThreadPoolManager getInstance() {
        return SingletonHolder.instance;
    }

    ThreadPoolManager() {
        // With zero core threads and an unbounded queue, queued tasks run on at most one worker at
        // a time, and that worker exits after 60 s idle.
        executor = new ThreadPoolExecutor(MIN_THREADS, MAX_THREADS, 60 * 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        if (executor == null) {
            executor = new ThreadPoolExecutor(MIN_THREADS, MAX_THREADS, 60 * 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }


    public void shutdown() {
        // Interrupts running tasks and discards queued ones, after which the executor rejects
        // later submissions.
        executor.shutdownNow();
    }


    public void submitTask(Runnable task) {
        // Null tasks are ignored.
        if (task != null) executor.submit(task);
    }


}
