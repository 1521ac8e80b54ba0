/*
 * Singleton downloader for APK files that allows one task at a time and rewrites each save path so
 * it sits below the external storage root.
 */
package cn.calnovo.karaoke.box.downloader;

import android.os.Environment;

import lib.log.core.Logger;
import lib.toolkit.core.download.PathResolver;

public class ApkDownloader extends BaseDownloader {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ApkDownloader singleton;

    private ApkDownloader() {
        super(DownloadType.APK);
    }

    public static ApkDownloader getInstance() {
        if (singleton == null) {
            synchronized (ApkDownloader.class) {
                if (singleton == null) {
                    singleton = new ApkDownloader();
                }
            }
        }
        return singleton;
    }

    @Override
    void configure() {
        // APK files are saved below the external storage root
        getDownloader().setPathResolver(new PathResolver() {
            @Override
            public String resolve(String oldFile) {
                Logger.debug("downloadProgressApk:path1:" + oldFile);
                // Plain concatenation adds no separator, so the incoming path must start with a
                // slash, e.g. "/CalnovoBox/ApkZone/x.apk" becomes the storage root followed by
                // that path.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + oldFile;
                Logger.debug("downloadProgressApk2:path:" + path);
                return path;
            }
        });
    }
}
