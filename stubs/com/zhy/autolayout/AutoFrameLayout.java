package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AutoLayout's AutoFrameLayout (com.zhy.autolayout, not served): a FrameLayout whose children's
 * sizes given in px (design pixels) are scaled to the screen before each measure.
 */
public class AutoFrameLayout extends FrameLayout {
    private final com.zhy.autolayout.e.a helper = new com.zhy.autolayout.e.a(this);

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    public static class LayoutParams extends FrameLayout.LayoutParams implements com.zhy.autolayout.e.a.a_2 {
        private final b info;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            info = com.zhy.autolayout.e.a.a(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            info = null;
        }

        @Override
        public b getAutoLayoutInfo() {
            return info;
        }
    }
}
