/*
 * When the dialog appears, installs a BackKeyListener carrying this callback, so Back handling
 * reaches the activity and the cancelable flag. Dismissal is ignored.
 * BaseActivity.showPaymentDialog creates it.
 */
package cn.calnovo.karaoke.box.activity.base;

import com.calnovo.ui.dialog.UniversalDialog;

class DialogShowCallback implements UniversalDialog.DialogListener {
    final BaseActivity activity;
    final boolean cancelable;

    DialogShowCallback(BaseActivity baseActivity, boolean cancelable) {
        this.activity = baseActivity;
        this.cancelable = cancelable;
    }

    @Override // com.calnovo.ui.dialog.UniversalDialog.DialogListener
    public void onDialogShow(UniversalDialog universalDialog) {
        // No dialog means no key listener is installed.
        if (universalDialog == null) {
            return;
        }
        universalDialog.getDialog().setOnKeyListener(new BackKeyListener(this, universalDialog));
    }

    @Override // com.calnovo.ui.dialog.UniversalDialog.DialogListener
    public void onDialogDismiss(boolean btnResult) {
    }
}
