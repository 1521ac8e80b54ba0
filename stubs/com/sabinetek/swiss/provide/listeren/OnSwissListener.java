package com.sabinetek.swiss.provide.listeren;

/** Stand-in for the Sabinetek Swiss SDK's device listener. */
public interface OnSwissListener {
    void onDeviceState(String deviceName, boolean isConnect);

    void onRecord();
}
