/*
 * Singleton downloader for general files that allows two concurrent tasks; configure sets nothing,
 * so the manager's own path handling applies.
 */
package cn.calnovo.karaoke.box.downloader;

public class FileDownloader extends BaseDownloader {

    private static volatile FileDownloader singleton;

    private FileDownloader() {
        super(DownloadType.FILE, 2);
    }

    public static FileDownloader getInstance() {
        if (singleton == null) {
            synchronized (FileDownloader.class) {
                if (singleton == null) {
                    singleton = new FileDownloader();
                }
            }
        }
        return singleton;
    }

    @Override
    void configure() {
    }

}
