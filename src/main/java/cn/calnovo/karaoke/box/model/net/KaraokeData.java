package cn.calnovo.karaoke.box.model.net;

/**
 * Reply to a play request: status, msg, and data, the JSON text of a MusicDownloadInfo.
 */
public class KaraokeData {
    public int status;
    public String msg;
    public String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
