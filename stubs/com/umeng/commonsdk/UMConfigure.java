package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng common SDK's UMConfigure: there is no Umeng service to configure. */
public class UMConfigure {
    public static final int DEVICE_TYPE_BOX = 2;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
