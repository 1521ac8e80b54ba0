package cn.braletor.sdk.advert.d;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Tick loop for CountdownTimer. It runs under the timer's monitor, so callbacks never overlap
 * start or pause.
 */
class CountdownTimerHandler extends Handler {
    final CountdownTimer outer;

    CountdownTimerHandler(CountdownTimer outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {

        synchronized (outer) {
            if (outer.finished) {
                return;
            }
            final long millisLeft = outer.endTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                outer.onFinish();
            } else if (millisLeft < outer.interval) {
                // less than one interval left: tick once more, then wait until done
                outer.onTick(millisLeft);
                // The last wait equals the time left, so the next message arrives at or after
                // endTime and calls onFinish.
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                outer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + outer.interval - SystemClock.elapsedRealtime();
                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += outer.interval;

                // Example: with a 1000 ms interval and an onTick that took 2300 ms, the delay goes
                // from -1300 to 700, skipping the missed ticks.
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }

    }
}
