/*
 * Base for the typed downloaders: the constructor fetches the DownloadManager registered under the
 * type's name, caps its concurrent tasks and then calls the subclass hook configure(). Later calls
 * go straight to that shared manager. Each download gets a fresh callback that reports progress
 * for this downloader's type.
 */
package cn.calnovo.karaoke.box.downloader;

import lib.toolkit.core.download.DownloadCallback;
import lib.toolkit.core.download.DownloadManager;

public abstract class BaseDownloader {
    private DownloadManager downloader;
    private DownloadType downloadType;

    BaseDownloader(DownloadType t) {
        this.downloadType = t;
        // With no explicit limit, a downloader runs one task at a time.
        initDownloader(t.typeName, 1);
    }

    BaseDownloader(DownloadType t, int maxTaskNum) {
        this.downloadType = t;
        initDownloader(t.typeName, maxTaskNum);
    }

    private void initDownloader(String logType, int maxTaskNum) {
        this.downloader = DownloadManager.getInstance(logType);
        this.downloader.setMaxTaskCount(maxTaskNum);
        // Runs inside the superclass constructor, before any subclass constructor body or field
        // initializer, so configure() may rely only on state set here.
        configure();
    }

    abstract void configure();

    /**
     * A new callback per download, so each task keeps its own last-posted state for change
     * detection.
     */
    public DownloadCallback createCallback() {
        return new DownloadCallbackImpl(true, downloadType);
    }

    public String startDownload(String url, String parentDir, String fileName) {
        return downloader.download(createCallback(), url, parentDir, fileName);
    }

    public boolean isDownloading(String name) {
        return downloader.isDownloading(name);
    }

    DownloadManager getDownloader() {
        return downloader;
    }

    public void start() {
        downloader.start();
    }

    public void cancelTask(String id) {
        // Cancel is only passed on when the manager holds at least one task; with none queued the
        // call is a no-op.
        if (downloader.getTaskCount() > 0) {
            downloader.cancel(id);
        }
    }
}
