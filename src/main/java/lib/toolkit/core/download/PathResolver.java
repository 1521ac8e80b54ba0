package lib.toolkit.core.download;

/** Turns the path given to DownloadManager.download into the file the download is saved to. */
public interface PathResolver {
    String resolve(String oldFile);
}
