/*
 * Event describing one download's state change: its download type, item id, status code and file
 * address. The constructor does not set message, so it stays null until assigned.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.downloader.DownloadType;

/**
 * Posted when a download changes state (-1 failed, 2 progress, 3 done).
 */
public class EventDownloadState {
    public DownloadType mDownloadType;
    public String id;
    public int downStatus;
    public String fileAddress;
    public String message;

    public EventDownloadState(DownloadType downloadType, String id, int downStatus, String fileAddress) {
        this.mDownloadType = downloadType;
        this.id = id;
        this.downStatus = downStatus;
        this.fileAddress = fileAddress;
    }
}
