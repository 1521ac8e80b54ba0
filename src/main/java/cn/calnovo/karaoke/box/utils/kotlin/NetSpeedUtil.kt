/*
 * Estimates download speed by sampling the device's received-byte counter and dividing the change
 * by the time since the previous sample. resetSnapshot sets the baseline, and getSpeed reports
 * against it and then advances it.
 */
package cn.calnovo.karaoke.box.utils.kotlin

import android.content.Context
import android.net.TrafficStats

class NetSpeedUtil {

    companion object {
        val instanceLazy: NetSpeedUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetSpeedUtil() }
    }

    private var lastTotalRxKb: Long = 0L
    private var lastTimeMillis: Long = 0L

    private fun readTotalRxKb(context: Context): Long {
        val uid = context.applicationInfo.uid
        return try {
            // When the app's own uid stats read -1, the reading is 0 instead of the device total.
            if (TrafficStats.getUidRxBytes(uid) == -1L) {
                0L
            } else {
                TrafficStats.getTotalRxBytes() / 1024
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    // Received KB per second since the previous snapshot
    fun getSpeed(context: Context): String {
        val totalRxKb = readTotalRxKb(context)
        val timeMillis = System.currentTimeMillis()
        // Elapsed time is clamped to at least 1 ms so it never divides by zero. For example, 2048
        // KB more over 2000 ms gives 1024.
        val speed = (totalRxKb - lastTotalRxKb) * 1000 / (timeMillis - lastTimeMillis).coerceAtLeast(1L)
        lastTimeMillis = timeMillis
        lastTotalRxKb = totalRxKb
        return "$speed Kb/s"
    }

    fun resetSnapshot(context: Context) {
        lastTotalRxKb = readTotalRxKb(context)
        lastTimeMillis = System.currentTimeMillis()
    }
}
