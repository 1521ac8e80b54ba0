/*
 * Handles Back and Escape on a dialog set up by DialogShowCallback. On key-down, a cancelable
 * dialog is dismissed; otherwise the activity's exit confirmation opens. Both keys are consumed
 * either way.
 */
package cn.calnovo.karaoke.box.activity.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calnovo.ui.dialog.UniversalDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final DialogShowCallback callback;
    final UniversalDialog universalDialog;

    BackKeyListener(DialogShowCallback dialogShowCallback, UniversalDialog universalDialog) {
        this.callback = dialogShowCallback;
        this.universalDialog = universalDialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN, so the key-up is returned unhandled.
        if (keyEvent.getAction() != 0) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        // 111 is KEYCODE_ESCAPE and 4 is KEYCODE_BACK; any other key is left to the dialog.
        if (keyCode != 111 && keyCode != 4) {
            return false;
        }
        DialogShowCallback dialogShowCallback = this.callback;
        if (dialogShowCallback.cancelable) {
            this.universalDialog.dismissAllowingStateLoss();
            return true;
        }
        dialogShowCallback.activity.showExitConfirm();
        return true;
    }
}
