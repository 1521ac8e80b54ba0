/*
 * Applies countdown messages on the handler's thread: code 2000 relabels the button with the
 * seconds in arg1 and stores them for rebuilds, and code 1000 shows zero and schedules
 * ExitRunnable one second later.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.os.Handler;
import android.os.Message;

final class MessageCallback implements Handler.Callback {
    final AmsShowErrorWindow window;

    MessageCallback(AmsShowErrorWindow window) {
        this.window = window;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch(message.what) {
            case 1000:
                this.window.actionButton.setText("0s后应用将关闭");
                this.window.handler.postDelayed(new ExitRunnable(this), 1000L);
                break;
            case 2000:
                this.window.actionButton.setText(message.arg1 + "s后应用将关闭");
                this.window.countdownSeconds = message.arg1;
        }

        return false;
    }
}
