/*
 * Static helpers that read and write single values in one private preferences file. Every call
 * fetches the file through prefs.
 */
package common.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's preferences file "shared_prefs_util". */
public class SharedPrefsUtil {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shared_prefs_util", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Reads a long despite its name; a key stored as another type makes getLong throw
     * ClassCastException.
     */
    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * apply() returns before the write reaches disk, but a read right after already sees the new
     * value.
     */
    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
