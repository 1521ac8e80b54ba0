package com.calnovo.sdk.push;

/**
 * Kinds of push message, sent as "msgType": a notification to show, or a data message for the app.
 */
public enum MsgType {
    NOTIFICATION(1), MESSAGE(2);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
