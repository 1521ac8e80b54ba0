package cn.braletor.sdk.advert.d;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * Example of showing a 30 second countdown in a text field:
 * <p>
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 * <p>
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 *     }
 * <p>
 *     public void onFinish() {
 *         mTextField.setText("done!");
 *     }
 *  }.start();
 * </pre>
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountdownTimer {
    /**
     * Elapsed-realtime millis when the countdown should stop.
     */
    long endTime;

    /**
     * Millis remaining until the countdown stops.
     */
    private long remaining;
    /**
     * The interval in millis that the user receives callbacks
     */
    final long interval;

    /**
     * boolean representing if the timer was paused
     */
    boolean finished = false;
    /**
     * True from start until pause. Reaching zero does not clear it, so a finished timer ignores
     * start until pause is called.
     */
    public boolean running = false;
    private static final int MSG_TICK = 1;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        // Only stored here; the clock starts in start.
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
    }

    /**
     * Pause the countdown, keeping the remaining time.
     */
    public final synchronized void pause() {
        // Setting finished blocks a tick already queued. For example, a 30000 ms timer paused
        // after 12000 ms resumes with 18000 ms on the next start.
        if (running) {
            remaining = endTime - SystemClock.elapsedRealtime();
        }
        running = false;
        finished = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        if(running){
            return this;
        }

        running = true;
        finished = false;
        // Zero or negative remaining calls onFinish synchronously, without a tick, and leaves
        // running true.
        if (remaining <= 0) {
            onFinish();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + remaining;
        // The first tick is delivered at once and reports the full remaining time.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Bound to the looper of the thread that constructs the timer; onTick and onFinish run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new CountdownTimerHandler(this);
}
