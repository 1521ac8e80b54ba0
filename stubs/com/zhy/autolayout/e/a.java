package com.zhy.autolayout.e;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AutoLayout's AutoLayoutHelper under its minified name com.zhy.autolayout.e.a (not
 * served): reads the sizes a child declares in px (design pixels) and applies them, scaled to the
 * screen, to the children of its layout.
 */
public class a {
    /** Layout params that carry the sizes their child declared (AutoLayoutParams). */
    public interface a_2 {
        com.zhy.autolayout.b getAutoLayoutInfo();
    }

    /** Attributes read, in ascending id order as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.padding,
            android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom};

    private final ViewGroup host;

    public a(ViewGroup host) {
        this.host = host;
    }

    /** Applies every child's declared sizes; called before the layout measures. */
    public void a() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            if (child.getLayoutParams() instanceof a_2) {
                com.zhy.autolayout.b info = ((a_2) child.getLayoutParams()).getAutoLayoutInfo();
                if (info != null) {
                    info.a(child);
                }
            }
        }
    }

    /** The px sizes among a child's attributes, NaN for those not given in px. */
    public static com.zhy.autolayout.b a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        TypedValue value = new TypedValue();
        float[] px = new float[ATTRS.length];
        for (int i = 0; i < px.length; i++) {
            px[i] = array.getValue(i, value) && value.type == TypedValue.TYPE_DIMENSION
                    && value.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX ? TypedValue.complexToFloat(value.data) : Float.NaN;
        }
        array.recycle();
        return new com.zhy.autolayout.b(px);
    }
}
