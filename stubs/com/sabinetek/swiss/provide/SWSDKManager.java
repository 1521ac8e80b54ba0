package com.sabinetek.swiss.provide;

import android.content.Context;

/** Stand-in for the Sabinetek Swiss Bluetooth microphone SDK's entry point. */
public class SWSDKManager {
    private static boolean initialized;

    public static void init(Context context, String appKey, String appSecret) {
        initialized = true;
    }

    public static boolean initialized() {
        return initialized;
    }

    public static void setDeBug(boolean debug) {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
