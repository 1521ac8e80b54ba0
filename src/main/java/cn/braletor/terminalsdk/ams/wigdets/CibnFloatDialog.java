package cn.braletor.terminalsdk.ams.wigdets;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;

import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

/**
 * The full-screen window of a licence refusal, stamped with the time it was shown and the refusal
 * it shows.
 */
public class CibnFloatDialog extends Dialog {
    public long time;
    public int level;
    public AmsAuthResultBean amsAuthResultBean;

    CibnFloatDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Back closes it, unless the button keeps it. */
        public CibnFloatDialog create(RelativeLayout view) {
            CibnFloatDialog dialog = new CibnFloatDialog(activity);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
