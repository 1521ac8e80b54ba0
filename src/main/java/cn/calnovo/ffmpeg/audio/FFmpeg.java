/*
 * Java side of a JNI bridge to FFmpeg libraries plus an extension library. It offers audio
 * extraction from a TS source and a static resampler with init, process and release calls.
 * extractAudioFromTS keeps the listener on the instance and passes the entity's fields to the
 * native method. nativeExtractProgress turns a fraction into a whole percent for that listener.
 */
package cn.calnovo.ffmpeg.audio;

public class FFmpeg {
    private ExtractListener extractListener;

    private native int extractAudioFromTS(String sourceUrl, String targetPath, int targetSampleRate, int targetChannel, int targetFormat, int sourceAudioIndex, int sourceCutDuration);

    private native String ffmpegInfo();

    private static native int resamplerInit(int i, int i2, int i3, int i4, int i5, int i6);

    /**
     * Passes 1 as the third and sixth native arguments and treats any positive native result as
     * success.
     */
    public static boolean resamplerInit(int i, int i2, int i3, int i4) {
        return resamplerInit(i, i2, 1, i3, i4, 1) > 0;
    }

    public static native byte[] resamplerProcess(byte[] bArr, int i);

    public static native void resamplerRelease();

    static {
        // Runs once at class initialization, loading the four FFmpeg libraries before ffmpeg-ext.
        System.loadLibrary("avformat");
        System.loadLibrary("avcodec");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("ffmpeg-ext");
    }

    public FFmpeg() {
        printffmpegInfo();
    }

    public void printffmpegInfo() {
    }

    public int extractAudioFromTS(ExtractEntity extractEntity, ExtractListener extractListener) {
        // Replaces any listener from an earlier call on this instance, so progress always goes to
        // the latest caller.
        this.extractListener = extractListener;
        return extractAudioFromTS(extractEntity.sourceUrl, extractEntity.targetPath, extractEntity.targetSampleRate, extractEntity.targetChannel, extractEntity.targetFormat, extractEntity.sourceAudioIndex, extractEntity.sourceCutDuration);
    }

    public void nativeExtractProgress(float fraction) {
        ExtractListener extractListener = this.extractListener;
        if (extractListener != null) {
            // The cast truncates toward zero. For example, 0.375 becomes 37.5, which is reported
            // as 37.
            extractListener.onExtractProgress((int) (fraction * 100.0f));
        }
    }
}
