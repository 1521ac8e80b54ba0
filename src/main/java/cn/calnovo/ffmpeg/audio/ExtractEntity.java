package cn.calnovo.ffmpeg.audio;

/**
 * What FFmpeg.extractAudioFromTS takes: the source's audio track (index), up to the cut duration
 * (ms, 0 = all), decoded into raw PCM of the target rate, channel count and sample format.
 */
public class ExtractEntity {
    public String sourceUrl;
    public int sourceAudioIndex;
    public int sourceDuration;
    public int sourceCutDuration;
    public String targetPath;
    public int targetSampleRate;
    public int targetChannel;
    public int targetFormat;
}
