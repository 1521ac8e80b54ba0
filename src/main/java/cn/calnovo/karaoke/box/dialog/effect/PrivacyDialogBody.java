/*
 * Inflates the privacy layout and nothing more: it binds no views, has nothing to release on
 * detach, and returns false from onKey.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.ui.dialog.DialogContent;

public class PrivacyDialogBody extends DialogContent {
    @Override
    public View createView(Context context, ViewGroup mediator) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_contenter_privacy, mediator, false);
    }

    @Override
    public void onDetach() {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }
}
