package com.calnovo.ui.dialog.constant;

/**
 * How a BaseDialogFragment is shown: whether back cancels it, whether it takes touches and focus,
 * and its priority.
 */
public class DialogConfig {
    public boolean cancelable = true;
    public boolean touchable = true;
    public DialogPriority priority = DialogPriority.PROMPT;

    public DialogConfig() {
    }

    public DialogConfig(DialogPriority priority) {
        this.priority = priority;
    }

    public DialogConfig(boolean cancelable, DialogPriority priority) {
        this.cancelable = cancelable;
        this.priority = priority;
    }
}
