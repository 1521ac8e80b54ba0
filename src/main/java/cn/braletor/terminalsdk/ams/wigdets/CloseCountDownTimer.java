/*
 * Counts 60 seconds in 985 ms steps, posting the remaining seconds as message 2000 to the window's
 * handler on each tick, then message 1000 on finish.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.os.CountDownTimer;
import android.os.Message;

import cn.braletor.terminalsdk.base.CibnBase;

final class CloseCountDownTimer extends CountDownTimer {
    final AmsShowErrorWindow window;

    public CloseCountDownTimer(AmsShowErrorWindow window) {
        super(60000L, 985L);
        this.window = window;
    }

    @Override
    public final void onFinish() {
        this.window.handler.sendEmptyMessage(1000);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (CibnBase.mContext != null) {
            Message message = new Message();
            message.what = 2000;
            // The cast applies before the integer division, and the added 15 ms lets values just
            // under a whole second count as that second, e.g. 58990 ms left gives 59005/1000 = 59
            // rather than 58.
            message.arg1 = (int) (millisUntilFinished + 15) / 1000;
            this.window.handler.sendMessage(message);
        }
    }
}
