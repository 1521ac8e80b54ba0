package cn.calnovo.ffmpeg.audio;

/** Progress of FFmpeg.extractAudioFromTS, in percent. */
public interface ExtractListener {
    void onExtractProgress(int percent);
}
