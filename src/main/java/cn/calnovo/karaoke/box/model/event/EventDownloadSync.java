/*
 * Mutable event for one download type. The constructor sets only the type. The id, status and file
 * address are assigned afterwards through public fields, and progress through its setter.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.downloader.DownloadType;

/**
 * A download's state, posted anew on every callback. downStatus: -1
 * failed, 2 progress, 3 done.
 */
public class EventDownloadSync {
    public DownloadType mDownloadType;
    public String id;
    public int downStatus;
    public String fileAddress;
    private int downProgress;

    public EventDownloadSync(DownloadType downloadType) {
        this.mDownloadType = downloadType;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }
}
