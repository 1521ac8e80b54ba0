package org.android.agoo.xiaomi;

import android.content.Context;

/** Stand-in for the agoo Xiaomi push channel registrar: there is no Xiaomi push service to register with. */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
