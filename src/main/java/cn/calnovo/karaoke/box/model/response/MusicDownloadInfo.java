package cn.calnovo.karaoke.box.model.response;

/**
 * Where to fetch a song: url, the file's etag (its MD5) and whether the user has it as favourite.
 */
public class MusicDownloadInfo {
    public String url;
    public String etag;
    public int mediaIsFavorite;

    public String getUrl() {
        return url;
    }

    public String getEtag() {
        return etag;
    }

    public int getMediaIsFavorite() {
        return mediaIsFavorite;
    }
}
