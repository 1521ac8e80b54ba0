package cn.calnovo.karaoke.box.audio;

import cn.calnovo.karaoke.box.player.advise.PlayerStatus;

/**
 * The song playing while recording: its file, player status (duration) and accompaniment track,
 * and the playback positions (ms) where the recording started and ended.
 */
public class RecordInfo {
    public String filePath;
    public PlayerStatus audioConfig;
    public int trackIndex;
    public int startTime;
    public int endTime;
}
