/*
 * DelayTask with a 1000 ms delay that calls execute(false) on each of its first ten runs and
 * cancel() on the eleventh. cancel also resets the run count to zero.
 */
package cn.calnovo.karaoke.box.utils;

import common.base.core.utils.DelayTask;

public abstract class PollingTask extends DelayTask {
    private int count = 0;


    protected PollingTask() {
        super(1_000);
    }

    @Override
    public void cancel() {
        super.cancel();
        count = 0;
    }

    @Override
    public void run() {
        count++;
        if (count > 10) {
            cancel();
        } else {
            execute(false);
        }
    }
}
