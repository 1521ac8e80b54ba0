package cn.braletor.sdk.advert.d;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives CountdownAdView on the looper of the thread that created it. All state is read under the
 * view's monitor, the same lock that start and pause take.
 */
class CountdownHandler extends Handler {
    final CountdownAdView outer;

    CountdownHandler(CountdownAdView outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {

        synchronized (outer) {
            // A message sent before pause can still arrive; finished turns it into a no-op.
            if (outer.finished) {
                return;
            }
            final long millisLeft = outer.endTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                outer.onCountdownFinish();
            } else if (millisLeft < outer.interval) {
                // less than one interval left: update the text, then wait until done
                outer.updateCountText(millisLeft);
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                outer.updateCountText(millisLeft);
                // Advances at most one ad per tick and never past the last ad, even if several end
                // times have already passed.
                if (outer.adEndTimes != null && outer.adList != null && outer.adEndTimes.length - 1 > outer.adIndex && outer.adIndex < outer.adList.size() - 1) {
                    if (outer.adEndTimes[outer.adIndex] <= lastTickStart) {
                        outer.adIndex++;
                        outer.onAdIndexChanged(outer.adIndex);
                    }

                }
                // take into account the time spent in the callbacks above
                long delay = lastTickStart + outer.interval - SystemClock.elapsedRealtime();
                // special case: the callbacks took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += outer.interval;

                // Example: with a 1000 ms interval and callbacks taking 1300 ms, the delay goes
                // from -300 to 700.
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }

    }
}
