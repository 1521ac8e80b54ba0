/*
 * Advances the main looper's clock in set steps to check when a 500 ms DelayTask runs its body
 * after start, reset, execute, schedule and cancel.
 */
package common.base.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayTaskTest {
    private int runs;
    private final DelayTask task = new DelayTask(500) {
        @Override
        public void run() {
            runs++;
        }
    };

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void restartPushesTheRunBackAndFalseKeepsThePendingOne() {
        // Started at 0 ms; reset at 300 ms moves the run to 800 ms: none at 600 ms, one at 800 ms.
        task.start(true);
        idle(300);
        task.reset(true);
        idle(300);
        assertEquals(0, runs);
        idle(200);
        assertEquals(1, runs);
        // Started again at 800 ms; execute(false) at 1100 ms must leave the run due at 1300 ms,
        // neither running early nor being pushed back.
        task.start(true);
        idle(300);
        task.execute(false);
        idle(200);
        assertEquals(2, runs);
    }

    @Test
    public void cancelDropsThePendingRun() {
        task.schedule(true);
        task.cancel();
        idle(1000);
        assertEquals(0, runs);
    }
}
