/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, and
 * finds the device's IPv4 address from its network interfaces. isNetworkConnected is the same
 * check as isConnected.
 */
package common.base.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * Null when the service is missing or no network is active, which is why both callers test for
     * null.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connected means connections can be made now, which is stricter than isAvailable below.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * Available only means a connection is possible, not that one is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** The first IPv4 address of an interface other than loopback, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are taken in the order the platform lists them, so with several up the
            // result depends on that order.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped, as are loopback ones.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matched or any exception stopped the search.
        return "";
    }
}
