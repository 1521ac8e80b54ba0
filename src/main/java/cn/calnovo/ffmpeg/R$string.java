package cn.calnovo.ffmpeg;

/**
 * Same ID as string.app_name in cn.calnovo.ffmpeg.audio.R; keep both values in step.
 */
public final class R$string {
    public static final int app_name = 2131558507;

    private R$string() {
    }
}
