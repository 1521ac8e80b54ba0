/*
 * Handles the back key on the action button by level: level 3 consumes it so the countdown window
 * stays, while levels 1 and 2 clear the window's dialog field and let the key pass on, so the
 * ensuing dismissal is treated as final.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

final class BackKeyListener implements View.OnKeyListener {
    final AmsShowErrorWindow window;
    final AmsAuthResultBean bean;

    BackKeyListener(AmsShowErrorWindow window, AmsAuthResultBean bean) {
        this.window = window;
        this.bean = bean;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Log.d(window.TAG, "keyCode---->" + keyCode + ";event.getAction()----->" + event.getAction());
        Log.d(window.TAG, "KeyEvent.KEYCODE_BACK---->" + KeyEvent.KEYCODE_BACK);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bean.getLevel() == 3) {
                return true;
            } else if (bean.getLevel() == 2 || bean.getLevel() == 1) {
                window.cibnFloatDialog = null;
            }
        }
        // Other keys and levels are not consumed.
        return false;
    }
}
