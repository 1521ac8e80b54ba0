package cn.calnovo.ffmpeg;

public final class R {

    private R() {
    }

    /**
     * Same ID as string.app_name in cn.calnovo.ffmpeg.audio.R; keep both values in step.
     */
    public static final class string {
        public static final int app_name = 2131558507;

        private string() {
        }
    }
}
