package cn.calnovo.karaoke.box.player.advise;

/**
 * Where playback stood when the player was released, so it can resume there. The file path and
 * audio track are taken but not kept: resuming requests the song again by serialNo.
 */
public class RestorePlay {
    private final int position;
    private final String serialNo;
    private final boolean playing;

    public RestorePlay(int position, String serialNo, String filePath, int trackIndex, boolean playing) {
        this.position = position;
        this.serialNo = serialNo;
        this.playing = playing;
    }

    public int getPosition() {
        return position;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public boolean isPlaying() {
        return playing;
    }
}
