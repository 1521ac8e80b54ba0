package com.zhy.autolayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for AutoLayout's AutoLayoutInfo under its minified name com.zhy.autolayout.b (not
 * served): the design-pixel sizes one child declared, in the attribute order of e.a (text size,
 * padding, padding left/top/right/bottom, width, height, margin, margin left/top/right/bottom).
 */
public class b {
    private final float[] px;

    public b(float[] px) {
        this.px = px;
    }

    /** Sets the declared sizes, scaled to the screen, on the view; the others are kept. */
    public void a(View view) {
        if (view instanceof TextView && !Float.isNaN(px[0])) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.zhy.autolayout.e.b.a((int) px[0]));
        }
        view.setPadding(size(2, 1, true, view.getPaddingLeft()), size(3, 1, false, view.getPaddingTop()),
                size(4, 1, true, view.getPaddingRight()), size(5, 1, false, view.getPaddingBottom()));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size(6, 6, true, params.width);
        params.height = size(7, 7, false, params.height);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.leftMargin = size(9, 8, true, margins.leftMargin);
            margins.topMargin = size(10, 8, false, margins.topMargin);
            margins.rightMargin = size(11, 8, true, margins.rightMargin);
            margins.bottomMargin = size(12, 8, false, margins.bottomMargin);
        }
    }

    /** The size at index, else at fallback, scaled; current when neither was given in px. */
    private int size(int index, int fallback, boolean horizontal, int current) {
        float design = Float.isNaN(px[index]) ? px[fallback] : px[index];
        if (Float.isNaN(design)) {
            return current;
        }
        return horizontal ? com.zhy.autolayout.e.b.c((int) design) : com.zhy.autolayout.e.b.a((int) design);
    }
}
