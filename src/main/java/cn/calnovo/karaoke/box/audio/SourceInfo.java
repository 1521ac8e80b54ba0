package cn.calnovo.karaoke.box.audio;

/**
 * The accompaniment that a dongle recording is mixed with: the song file and its audio track, its
 * duration and the part to extract (ms, 0 = all), and where in it the recording started (ms).
 */
public class SourceInfo {
    public String url;
    public int audioIndex;
    public int duration;
    public int cutDuration;
    public int startOffset;
}
