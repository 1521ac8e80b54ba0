package cn.braletor.terminalsdk.ams.wigdets;

import android.content.DialogInterface;

/**
 * Tells the window which dialog (by its time stamp) was dismissed.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AmsShowErrorWindow window;
    final long time;

    DialogDismissListener(AmsShowErrorWindow window, long time) {
        this.window = window;
        this.time = time;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        window.dismissDialog(time);
    }
}
