package cn.braletor.terminalsdk.base.utils;

import android.content.Context;

import cn.braletor.terminalsdk.base.CibnBase;

import java.io.File;

public class PathUtils {
    /** The native library's cache folder, in the app's cache. */
    public static String getJniCachePath() {
        return new File(CibnBase.mContext.getCacheDir(), "jnicache").getPath();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The package as a class path, e.g. "cn/calnovo/karaoke/box". */
    public static String getJNICLASSPATHpkName(Context context) {
        return getPackageName(context).replace('.', '/');
    }
}
