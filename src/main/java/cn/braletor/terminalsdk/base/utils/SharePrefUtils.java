/*
 * Reads and writes single keys of a private preferences file through the context SystemConfig
 * holds. SystemConfig must have its context before any call.
 */
package cn.braletor.terminalsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.braletor.terminalsdk.base.config.SystemConfig;

/**
 * The SDK's settings, in the preferences file "cibn_sdk".
 */
public class SharePrefUtils {
    private static SharedPreferences prefs() {
        return SystemConfig.getContext().getSharedPreferences("cibn_sdk", Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once within this
        // process.
        prefs().edit().putString(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
