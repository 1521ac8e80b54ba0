package cn.braletor.sdk.advert.helper;

import android.content.res.Resources;

import cn.braletor.sdk.advert.config.AdConfig;

public class ScreenUtils {

    /** dp to pixels with the display's density. */
    public static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A size laid out for a 1080-line screen, scaled to the height init stored (snapped to 1080/720). */
    public static int scaleSize(int size) {
        return size * AdConfig.screenHeight / 1080;
    }
}
