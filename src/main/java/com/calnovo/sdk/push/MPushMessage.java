package com.calnovo.sdk.push;

/**
 * A push notification as the app shows it.
 */
public interface MPushMessage {
    Integer getNid();

    String getMsgId();

    String getTitle();

    String getContent();

    String getTicker();

    Byte getFlags();

    Integer getNumber();

    String getLargeIcon();
}
