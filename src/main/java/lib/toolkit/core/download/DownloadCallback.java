package lib.toolkit.core.download;

/**
 * Told of a download's state: -1 failed (exc says why), 2 progress (percent), 3 done. Only while
 * isEnabled.
 */
public interface DownloadCallback {
    boolean isEnabled();

    void onDownloadStateChanged(String ip, String localPath, String fileName, String targetName, String tag, int state, int downloadProgress, long totalSize, Exception exc);
}
