/*
 * Finds this process among the running app processes and reports whether its importance is
 * foreground; a missing manager, a missing list or no match all give false.
 */
package lib.common.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppStateUtil {

    /** Whether this app's process is the one in the foreground. */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Only the entry with this process's pid decides the result.
            if (info.pid == Process.myPid()) return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }
}
