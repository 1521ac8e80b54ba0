package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * Stand-in for AutoLayout's absolute-position layout under its minified name com.zhy.autolayout.a
 * (not served): children are placed by a_2 params, given in design pixels and kept in screen pixels.
 */
public class a extends AbsoluteLayout {
    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class a_2 extends AbsoluteLayout.LayoutParams {
        /** Width and height other than MATCH_PARENT or WRAP_CONTENT, x and y are scaled to the screen. */
        public a_2(int width, int height, int x, int y) {
            super(width > 0 ? com.zhy.autolayout.e.b.c(width) : width, height > 0 ? com.zhy.autolayout.e.b.a(height) : height,
                    com.zhy.autolayout.e.b.c(x), com.zhy.autolayout.e.b.a(y));
        }
    }
}
