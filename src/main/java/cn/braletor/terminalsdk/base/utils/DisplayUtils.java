package cn.braletor.terminalsdk.base.utils;

import cn.braletor.terminalsdk.base.config.SystemConfig;

public class DisplayUtils {
    /**
     * Scales a size drawn for a 1920 px wide screen to this screen's width.
     */
    public static int getPxOnHDpi(int px) {
        return Math.round(px * SystemConfig.ScreenWidth / 1920f);
    }
}
