/*
 * Mutable snapshot of player state: whether a player exists, restore flag, source path, prepare
 * state, song serial number, audio track, playback flag, position, duration and function state.
 * All fields are public and written directly by callers. Because it declares Cloneable,
 * Object.clone yields a shallow field copy instead of throwing CloneNotSupportedException.
 */
package cn.calnovo.karaoke.box.player.advise;

public class PlayerStatus implements Cloneable{
    public boolean playerIsNull = false;//播放器是否为空
    public boolean restoring;//是否正在还原中
    public String videoPath;//播放地址
    public PlayerPrepare playerPrepare = PlayerPrepare.NO_PREPARE;//准备状态
    public String serialNo;//当前歌曲唯一编号
    public int trackId = 0;//音轨
    public boolean playing;//当前是否正在播放
    public int currentPosition;//当前播放位置
    public int duration;//当前时长
    public PlayerFunction playerFunction = PlayerFunction.INVALID;//播放器状态

    public PlayerStatus() {
    }

    @Override
    public String toString() {
        // The labels isRestoring, isPlaying and current differ from the field names restoring,
        // playing and currentPosition, so map them back when reading logs.
        return "PlayerStatus{" +
                "playerIsNull=" + playerIsNull +
                ", isRestoring=" + restoring +
                ", videoPath='" + videoPath + '\'' +
                ", playerPrepare=" + playerPrepare +
                ", serialNo='" + serialNo + '\'' +
                ", trackId=" + trackId +
                ", isPlaying=" + playing +
                ", current=" + currentPosition +
                ", duration=" + duration +
                ", playerFunction=" + playerFunction +
                '}';
    }
}
