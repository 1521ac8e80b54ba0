package core.base.common.utils;

import android.os.Process;

import java.io.File;

public class SystemUtils {

    /** Whether packages can be installed without the user: the app runs as the system user, or su is present. */
    public static boolean canInstallSilently() {
        return Process.myUid() == Process.SYSTEM_UID || new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
