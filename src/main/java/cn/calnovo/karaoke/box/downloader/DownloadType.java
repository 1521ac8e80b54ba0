package cn.calnovo.karaoke.box.downloader;

/**
 * typeName names the DownloadManager instance of each kind.
 */
public enum DownloadType {
    APK("apk"), FILE("file");

    public final String typeName;

    DownloadType(String typeName) {
        this.typeName = typeName;
    }
}
