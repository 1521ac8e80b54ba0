package com.calnovo.ui.dialog.constant;

/**
 * Strongest first: a dialog blocks new ones of a later priority and is dismissed by earlier ones
 * (see DialogManager.canShow). FORBIDDEN dialogs are never dismissed by dismissAll. level orders
 * WAMING dialogs among themselves.
 */
public enum DialogPriority {
    FORBIDDEN, WAMING, INITIAL, FUNCTION, PROMPT;

    public int level;
}
