/*
 * Looks up an installed package through the PackageManager and returns its version name or version
 * code as text; both getters turn a package that isn't installed into an empty string.
 */
package lib.app.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Version of an installed package; "" when it is not installed. */
public class PackageInfoUtil {

    private static PackageInfo info(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0);
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return info(context, packageName).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionCode(Context context, String packageName) {
        try {
            // The int code becomes text, e.g. 42 gives "42", to match the String result of
            // getVersionName.
            return String.valueOf(info(context, packageName).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
