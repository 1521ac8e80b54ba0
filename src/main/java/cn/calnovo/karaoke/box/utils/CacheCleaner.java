/*
 * Deletes cached files under the device storage path on a background thread when the last recorded
 * clean is more than ten days old or when free space falls below 512 MiB. scheduleCleanup reads
 * the last-clean time from PreferenceStore and the space figure, then calls cleanAll. cleanAll
 * empties several fixed folders in turn and stores the new clean time only if every step finished
 * without an exception. Each folder helper deletes only the direct children of its folder, and
 * trimConfigDir keeps the newest config file instead of clearing them all.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import lib.base.android.utils.StorageUtils;

/**
 * 清理功能,每隔10天清理一次缓存文件
 */
public class CacheCleaner {

    /**
     * Ten days in milliseconds: 10 * 24 * 60 * 60 * 1000 = 864,000,000; the trailing L keeps the
     * product in long arithmetic.
     */
    private static final long CLEAN_DIFF = 10 * 24 * 60 * 60 * 1000L;

    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes, which still fits in int before being widened to long.
     */
    private static final long STORAGE_LIMIT = 512 * 1024 * 1024;

    public static void scheduleCleanup(final Context context) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // The stored value defaults to "0", so on a device that has never cleaned, the
                // elapsed time is the full clock value and the first run cleans. A non-numeric
                // stored value throws here and, like any exception in subscribe, reaches the empty
                // onError and is dropped.
                long cleanLastTime = Long.parseLong(PreferenceStore.getInstance().getString(Preference.CLEAN_LAST_TIME, "0"));
                String cacheDir = StorageUtils.getStoragePath(context);
                // Only the first element of the array from getPathSpace is used, and it is
                // compared against STORAGE_LIMIT as the remaining space.
                long storageLeft = cn.calnovo.karaoke.box.utils.StorageUtils.getPathSpace(cacheDir)[0];
                if ((System.currentTimeMillis() - cleanLastTime) > CLEAN_DIFF || storageLeft < STORAGE_LIMIT) {
                    cleanAll(context, cacheDir);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void cleanAll(Context context, String cacheDir) {
        try {
            // A step that throws skips every later step and the timestamp update, so the next
            // scheduleCleanup call retries the whole clean.
            clearOtaDir(cacheDir);
            clearUpdateDir(cacheDir);
            clearApkZone(cacheDir);
            trimConfigDir(cacheDir);
            clearRecorderDir(cacheDir);
            clearCrashLogs(cacheDir);
            clearQrDir(cacheDir);
            PreferenceStore.getInstance().putString(Preference.CLEAN_LAST_TIME, "" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearApkZone(String cacheDir) {
        File file = new File(cacheDir + "/CalnovoBox/ApkZone/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                // File.delete removes files and empty folders only; a non-empty subfolder stays,
                // and its false result is ignored.
                child.delete();
            }
        }
    }

    /**
     * Glide requires clearDiskCache to be called off the main thread; a null context is ignored.
     */
    public static void clearGlideDiskCache(Context context) {
        if (context != null) {
            Glide.get(context.getApplicationContext()).clearDiskCache();
        }
    }

    private static void clearUpdateDir(String cacheDir) {
        File file = new File(cacheDir + "/CalnovoBox/update/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                child.delete();
            }
        }
    }

    private static void trimConfigDir(String cacheDir) {
        File file = new File(cacheDir + "/CalnovoBox/config/");
        if (file.exists()) {
            File[] files = file.listFiles();
            // Runs only when there are at least two entries, keeping the one with the latest
            // lastModified and deleting the rest. Trace with A(5), B(9), C(7) in listing order:
            // last=A; B is newer, so A is deleted and last=B; C is older, so C is deleted; B
            // remains. On equal times the later-listed entry is deleted.
            if (files != null && files.length > 1) {
                File last = null;
                for (File child : files) {
                    if (last != null) {
                        //保留最新的文件
                        if (child.lastModified() > last.lastModified()) {
                            last.delete();
                        }else{
                            child.delete();
                            continue;
                        }
                    }
                    last = child;
                }
            }
        }
    }

    private static void clearCrashLogs(String cacheDir) {
        // This folder sits under "Acme", not "CalnovoBox" like the others.
        File file = new File(cacheDir + "/Acme/CrashLog/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                child.delete();
            }
        }
    }

    private static void clearQrDir(String cacheDir) {
        File file = new File(cacheDir + "/CalnovoBox/QR/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                child.delete();
            }
        }
    }

    private static void clearRecorderDir(String cacheDir) {
        File file = new File(cacheDir + "/CalnovoBox/Recorder/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                child.delete();
            }
        }
    }

    private static void clearOtaDir(String cacheDir) {
        // OTA temp files live under cache/tmp/ota beneath the storage path rather than under
        // CalnovoBox.
        File file = new File(cacheDir + "/cache/tmp/ota/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                child.delete();
            }
        }
    }

}
