/*
 * Dismisses the dialog on a button click only for level 1, nulling the window's field afterwards
 * so dismissDialog treats the close as final and runs the close callback or exit path.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.util.Log;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AmsShowErrorWindow window;

    DismissClickListener(AmsShowErrorWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        if (window.cibnFloatDialog != null) {
            Log.d(window.TAG, "cibnFloatDialog.level---->" + window.cibnFloatDialog.level);
            if (window.cibnFloatDialog.level == 1) {
                window.cibnFloatDialog.dismiss();
                window.cibnFloatDialog = null;
            }
        }
    }
}
