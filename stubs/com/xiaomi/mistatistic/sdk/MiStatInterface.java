package com.xiaomi.mistatistic.sdk;

import android.content.Context;

/** Stand-in for Xiaomi's MiStat statistics SDK: no statistics service here, so nothing is sent. */
public class MiStatInterface {
    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void recordPageStart(Context context, String page) {
    }

    public static void recordPageEnd(Context context, String page) {
    }
}
