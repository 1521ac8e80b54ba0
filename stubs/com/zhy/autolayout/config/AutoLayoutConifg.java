package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Stand-in for AutoLayout's AutoLayoutConifg (com.zhy.autolayout, not served): the design size the
 * layouts are drawn for (1920 x 1080 px) and the screen size they are scaled to. Until a(Context)
 * runs the screen is taken to be the design size.
 */
public class AutoLayoutConifg {
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private boolean useDeviceSize;

    public static AutoLayoutConifg g() {
        return com.zhy.autolayout.d.a.g();
    }

    /** Measures the whole display, system bars included. */
    public void f() {
        useDeviceSize = true;
    }

    public void a(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (useDeviceSize) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** Design height. */
    public int b() {
        return 1080;
    }

    /** Design width. */
    public int c() {
        return 1920;
    }

    /** Screen height. */
    public int d() {
        return screenHeight;
    }

    /** Screen width. */
    public int e() {
        return screenWidth;
    }
}
