package com.zhy.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.zhy.autolayout.b;

/**
 * Stand-in for AutoLayout's AutoRadioGroup (com.zhy.autolayout, not served): a RadioGroup whose
 * children's sizes given in px (design pixels) are scaled to the screen before each measure.
 */
public class AutoRadioGroup extends RadioGroup {
    private final com.zhy.autolayout.e.a helper = new com.zhy.autolayout.e.a(this);

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public a generateLayoutParams(AttributeSet attrs) {
        return new a(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            helper.a();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Its LayoutParams, under the minified name the callers use. */
    public static class a extends RadioGroup.LayoutParams implements com.zhy.autolayout.e.a.a_2 {
        private final b info;

        public a(Context context, AttributeSet attrs) {
            super(context, attrs);
            info = com.zhy.autolayout.e.a.a(context, attrs);
        }

        @Override
        public b getAutoLayoutInfo() {
            return info;
        }
    }
}
