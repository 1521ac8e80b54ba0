package cn.braletor.terminalsdk.dl;

import android.content.Context;

import java.io.File;

/**
 * The folders that the SDK's downloads (data, hot-update libraries) are kept in, under the app's
 * cache.
 */
public class DlManager {
    private static final DlManager instance = new DlManager();
    private Context context;

    public static DlManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) this.context = context.getApplicationContext();
    }

    public File getDataCacheDir() {
        return getmCacheDir("data");
    }

    /** The named folder, made if missing. */
    public File getmCacheDir(String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
