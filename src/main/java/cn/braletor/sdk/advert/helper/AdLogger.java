/*
 * Static wrappers over android.util.Log that use a default tag when the tag is null and an empty
 * string when the message is null. Info, warn, error and verbose always log, while debug output
 * depends on the DEBUG flag. infoLong splits oversized text into 2000-character chunks so a long
 * message is not cut off in the console.
 */
package cn.braletor.sdk.advert.helper;

import android.util.Log;

import cn.braletor.sdk.advert.config.AdConfig2;

/**
 * 说明: 日志工具类
 */
public class AdLogger {
    private static final String TAG = "acmead";

    /**
     * Read once when the class initialises; it is public and writable, so callers can turn debug
     * output on or off at runtime.
     */
    public static boolean DEBUG = AdConfig2.enabled;

    public static void info(String msg) {
        info(null, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, msg == null ? "" : msg);
    }

    public static void warn(String msg) {
        warn(null, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag == null ? TAG : tag, msg == null ? "" : msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag == null ? TAG : tag, msg == null ? "" : msg, tr);
    }

    public static void error(String msg) {
        error(null, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, msg == null ? "" : msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag == null ? TAG : tag, msg == null ? "" : msg, tr);
    }

    public static void debug(String msg) {
        debug(null, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag == null ? TAG : tag, msg == null ? "" : msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag == null ? TAG : tag, msg == null ? "" : msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag == null ? TAG : tag, msg == null ? "" : msg);
        }
    }

    /**
     * 解决控制台打印异常信息不全的问题
     */

    public static void infoLong(String CustomizeTag, String longInfo) {
        String TAG = CustomizeTag;
        if (longInfo.length() < 2000 || longInfo.length() == 2000) {//长度小于等于限制直接打印
            Log.i(TAG, longInfo);
        } else {
            // Example: a 4500-character message is logged as two 2000-character chunks, and the
            // final call prints the remaining 500.
            while (longInfo.length() > 2000) {//循环分段打印日志
                String logContent = longInfo.substring(0, 2000);
                longInfo = longInfo.substring(2000);
                Log.i(TAG, logContent);
            }
            Log.i(TAG, longInfo);//打印剩余日志
        }

    }

}
