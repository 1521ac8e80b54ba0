package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for AutoLayout's AutoRelativeLayout (com.zhy.autolayout, not served): a RelativeLayout whose children's
 * sizes given in px (design pixels) are scaled to the screen before each measure.
 */
public class AutoRelativeLayout extends RelativeLayout {
    private final com.zhy.autolayout.e.a helper = new com.zhy.autolayout.e.a(this);

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // This helper scales only text size, padding, width, height and margins, and only
            // those declared in px. AutoLayout's own helper also handles further attributes, such
            // as minimum and maximum sizes.
            helper.a();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements com.zhy.autolayout.e.a.a_2 {
        private b info;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            info = com.zhy.autolayout.e.a.a(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public b getAutoLayoutInfo() {
            return info;
        }
    }
}
