package common.base.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.InputStream;

import lib.base.core.util.IoUtils;

public class WifiUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected(Context context) {
        return isWifiConnected(context);
    }

    /** Whether a screen for the Wi-Fi settings can be opened. */
    public static boolean isWifiSettingsAvailable(Context context) {
        return new Intent(Settings.ACTION_WIFI_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    private static boolean isSystemApp(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An update of an app that is not part of the system needs only the app restarted. */
    public static boolean needAppRestart(Context context) {
        return !isSystemApp(context, context.getPackageName());
    }

    /** System apps are left out of the app lists. */
    public static boolean isExcludedApp(Context context, String packageName) {
        return isSystemApp(context, packageName);
    }

    /** Whether the app comes back by itself after its update: it is in the foreground. */
    public static boolean isAutoOpen(Context context) {
        return lib.common.base.util.AppStateUtil.isForeground(context);
    }

    /** Installs the package file with "pm install -r": 1 done, -4 not enough storage, -1 other failure. */
    public static int install(Context context, String filePath) {
        try {
            java.lang.Process process = new ProcessBuilder("pm", "install", "-r", filePath).redirectErrorStream(true).start();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = IoUtils.readString(in);
            }
            process.waitFor();
            return output.contains("Success") ? 1 : output.contains("INSUFFICIENT_STORAGE") ? -4 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
