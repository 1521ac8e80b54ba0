/*
 * Turns DownloadManager callbacks into EventBus events for one download type. Each callback posts
 * a new sync event carrying id, status, progress and save path. When the status differs from the
 * last one posted, a separate state event is posted first, so subscribers see the state change
 * before the matching progress update. The last sync event is the only state kept between
 * callbacks.
 */
package cn.calnovo.karaoke.box.downloader;

import cn.calnovo.karaoke.box.model.event.EventDownloadState;
import cn.calnovo.karaoke.box.model.event.EventDownloadSync;

import lib.log.core.Logger;
import lib.toolkit.core.download.DownloadCallback;
import org.greenrobot.eventbus.EventBus;

public class DownloadCallbackImpl implements DownloadCallback {
    private boolean enabled;
    private DownloadType downloadType;
    /**
     * Last sync event posted; its downStatus is what the next callback is compared against to
     * detect a state change.
     */
    private EventDownloadSync downloadEvent;

    DownloadCallbackImpl(boolean enabled, DownloadType downloadType) {
        this.enabled = enabled;
        this.downloadType = downloadType;
        downloadEvent = new EventDownloadSync(downloadType);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private void postSyncEvent(String mac, int id, int progress, String savePath, Exception e) {
        if (downloadEvent.downStatus != id) {
            postDownStateEvent(mac, id, savePath, e);
        }
        // A new object is built rather than reusing the old one, so an event already posted is
        // never changed by a later callback.
        downloadEvent = new EventDownloadSync(downloadType);
        downloadEvent.id = mac;
        downloadEvent.downStatus = id;
        downloadEvent.setDownProgress(progress);
        downloadEvent.fileAddress = savePath;
        EventBus.getDefault().post(downloadEvent);
    }

    private void postDownStateEvent(String mac, int id, String localPath, Exception e) {
        EventDownloadState downloadState = new EventDownloadState(downloadType, mac, id, localPath);
        // Only for status -1 with an exception, and only when the message equals this exact text,
        // is it copied onto the state event; any other failure is posted without a message.
        if (-1 == id && e != null) {
            if ("下载的文件校验异常".equals(e.getMessage()))
                downloadState.message = e.getMessage();
        }
        EventBus.getDefault().post(downloadState);
    }

    @Override
    public void onDownloadStateChanged(String ip, String localPath, String fileName, String targetName, String tag, int state, int downloadProgress, long totalSize, Exception exc) {
        // The tag becomes the event id and targetName the save path; ip, localPath, fileName and
        // totalSize are not forwarded.
        postSyncEvent(tag, state, downloadProgress, targetName, exc);
        if (state == -1) {
            Logger.debug("DownCallbackImpl-->postDownStateEvent:异常\t" + exc);
        }
    }
}
