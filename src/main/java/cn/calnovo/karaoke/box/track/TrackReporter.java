/*
 * Static event reporting. Most events end in pushTrack, which adds the device id, current time,
 * channel, a per-process session id, play source and app version before handing them to
 * Track.push, while report sends keyed dots to MiStatController instead. A heartbeat DelayTask,
 * started by startHeartbeat and stopped by release, emits heart_beat events carrying the current
 * time on a ten-minute delay. release also destroys Track.
 */
package cn.calnovo.karaoke.box.track;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.track.Track;
import cn.calnovo.track.TrackType;

import common.base.core.utils.DelayTask;
import lib.base.core.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 打点工具类
 */
public class TrackReporter {
    /**
     * Sent with every pushed event, and stays empty until some caller assigns it.
     */
    public static String channel = "";
    /**
     * Generated once when the class loads, so all events from one process share the same session
     * id.
     */
    private static String sessionId = UUID.randomUUID().toString();

    //心跳,10分钟
    private static DelayTask heartbeatTimer = new DelayTask(10 * 60 * 1000) {
        @Override
        public void run() {
            // Calls execute(true) again, the same call startHeartbeat makes, before reporting this
            // beat.
            execute(true);
            reportEvent(TrackType.heart_beat, String.valueOf(TimeUtils.getInstance().getCurrentTime()));
        }
    };

    public static void release() {
        heartbeatTimer.cancel();
        Track.destroy();
    }

    /**
     * m_vod事件
     *
     * @param playSource 播放来源
     * @param musicInfo  歌曲信息
     */
    public static void reportMediaVod(int playSource, MusicListInfoBean.MusicInfo musicInfo, int vodType) {
        if (musicInfo != null) {
            // vodType travels as the last string value, after the serial number. A null musicInfo
            // sends nothing.
            pushTrack(null, TrackType.media_vod, playSource, musicInfo.getSerialNo(), String.valueOf(vodType));
        }
    }

    /**
     * 埋点统计上报
     */
    public static void report(TrackDot trackdot, LinkedHashMap<TrackConst, Object> keyMap) {
        MiStatController.getInstance().reportTrack(trackdot, keyMap);
    }

    /**
     * 普通事件,带serialNo
     */
    public static void reportWithSerial(TrackType eventType, int playSource, MusicListInfoBean.MusicInfo musicInfo) {
        // Events without music, without a serial number or without a type are dropped silently.
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.getSerialNo()) || eventType == null) {
            return;
        }
        pushTrack(null, eventType, playSource, musicInfo.getSerialNo());
    }

    /**
     * 普通事件,带serialNo
     */
    public static void reportMusicEvent(TrackType eventType, MusicListInfoBean.MusicInfo musicInfo) {
        // Uses play source 1, the same default that pushTrackDefault applies.
        reportWithSerial(eventType, 1, musicInfo);
    }


    public static void reportEvent(TrackType eventType, String... values) {
        pushTrackDefault(null, eventType, values);
    }


    public static void pushTrack(String priority, TrackType type, int playSource, String... values) {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        long time = TimeUtils.getInstance().getCurrentTime();
        // Nothing is sent when the type is null, the device id is empty, or the clock reads before
        // 1483200000000 ms. Such an event is lost, not queued.
        if (type != null && time >= 1483200000000L && !StringUtils.isEmpty(deviceId)) {
            Track.push(type, time, deviceId, priority, channel, sessionId, String.valueOf(playSource), DeviceInfo.getInstance().getAppVersion(), values);
        }
    }

    public static void pushTrackDefault(String priority, TrackType type, String... values) {
        pushTrack(priority, type, 1, values);
    }

    public static void startHeartbeat() {
        heartbeatTimer.execute(true);
    }
}
