/*
 * Queues AsyncCalls and runs at most maxRequests of them at once on a thread pool. enqueue starts
 * a call at once while the running list is below the limit and otherwise appends it to the ready
 * list; finished, setMaxRequests and cancelTag call promoteCalls to move ready calls into running
 * in FIFO order. Both lists are touched only under the Dispatcher's monitor, and promoteCalls
 * relies on its callers holding that lock. Calls can be looked up or cancelled by tag, where a
 * task without a tag uses itself as its tag.
 */
package task.dispatch;

import task.dispatch.Call2.AsyncCall;
import task.reusable.ReusableTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {

    /**
     * Default of 3; setMaxRequests rejects values below 1.
     */
    private int maxRequests = 3; //maximum number of requests to execute concurrently

    private ExecutorService executorService;

    private final List<AsyncCall> readyAsyncCalls = new ArrayList<>();//ready async calls in the order they'll be run.

    /**
     * Holds calls from enqueue or promoteCalls until finished or a cancel removes them.
     */
    private final List<AsyncCall> runningAsyncCalls = new ArrayList<>();//running asynchronous calls, include canceled calls.

    public Dispatcher() {
    }

    /**
     * Not synchronized itself; every caller is a synchronized method. Example: maxRequests 3, 2
     * running, 4 ready: the first ready call starts, running reaches 3, and the loop returns with
     * 3 still waiting.
     */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; //已经达到运行数的最大值
        if (readyAsyncCalls.isEmpty()) return; //没有等待执行的任务

        for (Iterator<AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            AsyncCall call = i.next();

            if (runningAsyncCalls.size() < maxRequests) {
                i.remove();
                runningAsyncCalls.add(call);
                executor().execute(call);
            }

            if (runningAsyncCalls.size() >= maxRequests) return; //达到运行数的最大值
        }
    }

    /**
     * Returns the first ReusableTask whose tag equals the given string, searching ready calls
     * before running ones; null if none. A task without its own tag has itself as tag, so a String
     * never matches it.
     */
    public synchronized ReusableTask findCallByTag(String tag) {
        for (AsyncCall call : readyAsyncCalls) {
            if (tagsEqual(tag,call.getTag())) {
                if (call.getTask() instanceof ReusableTask) {
                    return (ReusableTask) call.getTask();
                }
            }
        }

        for (AsyncCall call : runningAsyncCalls) {
            if (tagsEqual(tag,call.getTag())) {
                if (call.getTask() instanceof ReusableTask) {
                    return (ReusableTask) call.getTask();
                }
            }
        }

        return null;
    }

    /**
     * Every thread from this factory has the same name; daemon decides whether these threads keep
     * the JVM alive.
     */
    public ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public synchronized void cancelAll() {
        for (AsyncCall call : readyAsyncCalls) {
            // Ready calls are cancelled via AsyncCall and running calls via their Call2; both set
            // the same task's flag.
            call.cancel();
        }

        for (AsyncCall call : runningAsyncCalls) {
            call.getCall().cancel();
        }

        // Running tasks keep executing after the clear; their later finished calls find nothing to
        // remove.
        runningAsyncCalls.clear();

        readyAsyncCalls.clear();
    }

    /** Set the maximum number of requests to execute concurrently.*/
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        promoteCalls();
    }

    /* Used by {@code Call2#enqueue}: runs the call at once while below the limit, otherwise queues it.*/
    public synchronized void enqueue(AsyncCall call) {
        // Start at once while below the limit; otherwise wait in FIFO order for promoteCalls.
        if (runningAsyncCalls.size() < maxRequests) {
            runningAsyncCalls.add(call);
            executor().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    /** Cancel all calls with {@code tag}*/
    public synchronized void cancelTag(Object tag) {
        // A Task argument is replaced by its tag, so passing the task itself matches its call.
        if (tag instanceof Task) tag = ((Task) tag).getTag();

        for (int i = 0; i < readyAsyncCalls.size(); i++) {
            AsyncCall call = readyAsyncCalls.get(i);

            // Matches either by equality or by the "com...:" prefix rule; i-- after removal keeps
            // the element that slid into index i from being skipped.
            if (tagsEqual(tag,call.getTag()) || matchesPrefixTag(tag, call.getTag())) {
                call.cancel();
                readyAsyncCalls.remove(i);
                i--;
            }
        }

        for (int i = 0; i < runningAsyncCalls.size(); i++) {
            AsyncCall call = runningAsyncCalls.get(i);
            if (tagsEqual(tag,call.getTag())|| matchesPrefixTag(tag, call.getTag())) {
                call.cancel();
                // A removed running call frees its slot at once, so promoteCalls below can start
                // waiting calls before the cancelled one's thread ends.
                runningAsyncCalls.remove(i);
                i--;
            }
        }
        promoteCalls();
    }

    public boolean tagsEqual(Object tag, Object callTag) {
        // A null tag equals only a null call tag; otherwise tag.equals decides.
        return tag == callTag || (tag != null && tag.equals(callTag));
    }

    /**
     * Exact tag match only; unlike cancelTag, no prefix matching.
     */
    public synchronized boolean hasTag(Object tag) {
        if (tag instanceof Task) tag = ((Task) tag).getTag();

        for (AsyncCall call : readyAsyncCalls) {
            if (tagsEqual(tag,call.getTag())) return true;
        }

        for (AsyncCall call : runningAsyncCalls) {
            if (tagsEqual(tag,call.getTag())) return true;
        }

        return false;
    }

    /** A string tag of the form "com...:" matches every call tag that starts with it. */
    public static boolean matchesPrefixTag(Object tag, Object callTag) {
        if (tag instanceof String) {
            String stringTag = (String) tag;
            if (!(stringTag.startsWith("com") && stringTag.endsWith(":"))) {
                return false;
            }

            if (callTag instanceof String) {
                String stringCallTag = (String) callTag;
                return stringCallTag.startsWith(stringTag);
            }

            return false;
        }

        return false;
    }

    /**
     * Counts waiting and running calls; running may include cancelled calls not yet finished.
     */
    public synchronized int totalCallCount() {
        return runningAsyncCalls.size() + readyAsyncCalls.size();
    }

    public synchronized ExecutorService executor() {
        if (executorService == null) {
            // Created on first use. No core threads and a SynchronousQueue, so each execute hands
            // the call to an idle thread or starts a new one; idle threads end after 60 seconds.
            // Concurrency is limited by maxRequests, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), newThreadFactory("Dispatcher", false));
        }
        return executorService;
    }

    public synchronized void finished(Call2.AsyncCall call) {
        // Removing a call that cancelTag or cancelAll already dropped does nothing; promoteCalls
        // still runs to fill any free slot.
        runningAsyncCalls.remove(call);
        promoteCalls();
    }
}
