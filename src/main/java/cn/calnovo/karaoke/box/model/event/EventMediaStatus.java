package cn.calnovo.karaoke.box.model.event;

/**
 * Status 0 means the media could not be played.
 */
public class EventMediaStatus {
    private int mediaStatus;

    public EventMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }
}
