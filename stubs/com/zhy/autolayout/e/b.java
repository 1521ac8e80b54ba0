package com.zhy.autolayout.e;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Stand-in for AutoLayout's AutoUtils under its minified name com.zhy.autolayout.e.b (not served):
 * scale factors from the design size to the screen, and sizes scaled by them.
 */
public class b {
    /** Screen pixels per design pixel, vertically. */
    public static float a() {
        AutoLayoutConifg config = AutoLayoutConifg.g();
        return config.d() * 1f / config.b();
    }

    /** Screen pixels per design pixel, horizontally. */
    public static float b() {
        AutoLayoutConifg config = AutoLayoutConifg.g();
        return config.e() * 1f / config.c();
    }

    /** A design height in screen pixels, truncated. */
    public static int a(int designPx) {
        return (int) (designPx * a());
    }

    /** A design width in screen pixels, truncated. */
    public static int c(int designPx) {
        return (int) (designPx * b());
    }

    /**
     * Scales a view's size, margins, padding and text size, given in design pixels, to the screen.
     * Meant to be called once per view.
     */
    public static void a(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width > 0) {
            params.width = c(params.width);
        }
        if (params.height > 0) {
            params.height = a(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(c(margins.leftMargin), a(margins.topMargin), c(margins.rightMargin), a(margins.bottomMargin));
        }
        view.setPadding(c(view.getPaddingLeft()), a(view.getPaddingTop()), c(view.getPaddingRight()), a(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * a());
        }
    }
}
