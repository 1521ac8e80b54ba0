/*
 * Holds a snapshot of player state in public mutable fields: video path, id, track, whether it is
 * playing, current position and duration, plus a restoring flag and a PlayerPrepare stage.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;

/**
 * <p>描述：播放器相关信息</p>
 */
public class EventPlayerInfo {

    public boolean isRestoring;
    public String videoPath;
    /**
     * Starts at NO_PREPARE, so a new instance never holds null here until a caller sets it.
     */
    public PlayerPrepare playerPrepare = PlayerPrepare.NO_PREPARE;
    public String id;
    public int trackId = 0;
    public boolean isPlaying;
    public int current;
    public int duration;

    @Override
    public String toString() {
        return "EventPlayerInfo{" +
                "isRestoring=" + isRestoring +
                ", videoPath='" + videoPath + '\'' +
                ", playerPrepare=" + playerPrepare +
                ", id='" + id + '\'' +
                ", trackId=" + trackId +
                ", isPlaying=" + isPlaying +
                ", current=" + current +
                ", duration=" + duration +
                '}';
    }
}
