package cn.braletor.terminalsdk.base.utils;

import android.content.Context;
import android.net.TrafficStats;

public class NetWorkUtils {
    private static long lastBytes;
    private static long lastTime;

    /**
     * KB/s this app received since the previous call; 0 on the first call or where the count is
     * unsupported.
     */
    public static synchronized long getNetSpeed(Context context) {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        long time = System.currentTimeMillis();
        long speed = lastTime == 0 || bytes < 0 || time == lastTime ? 0 : (bytes - lastBytes) * 1000 / 1024 / (time - lastTime);
        lastBytes = bytes;
        lastTime = time;
        return speed;
    }
}
