package com.calnovo.ui.dialog.helper;

import com.calnovo.ui.dialog.DialogManager;

public class DialogHelper {
    /**
     * Clears the way for a dialog about to be shown: every managed dialog but the FORBIDDEN ones
     * is dismissed.
     */
    public static void prepareShow() {
        DialogManager.INSTANCE.dismissAll();
    }
}
