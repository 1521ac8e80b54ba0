/*
 * Reads the ids a box is known by: its MAC and its secure Android id. The MAC comes from eth0's
 * sysfs file and, failing that, from the Wi-Fi service. getDeviceId and getMac return the same
 * value.
 */
package cn.braletor.sdk.advert.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtils {

    /** The box's id: its MAC address. */
    public static String getDeviceId(Context context) {
        return getMac(context);
    }

    /** Wired MAC if the box has one, else the WLAN MAC. */
    public static String getMac(Context context) {
        // getLanMac returns null both when there is no eth0 and when reading fails; an empty
        // string also falls through to the WLAN lookup.
        String mac = getLanMac();
        return TextUtils.isEmpty(mac) ? getWlanMac(context) : mac;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** MAC of eth0, or null without one. */
    public static String getLanMac() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"))) {
            // An empty file gives a null line, whose trim throws into the catch, so the result is
            // then null.
            return reader.readLine().trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWlanMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
    }
}
