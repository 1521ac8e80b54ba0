/*
 * Horizontally scrolling RadioGroup for title buttons. It lays out visible children left to right
 * in one row and animates scrollX with a Scroller so the focused or checked child stays in view.
 * dispatchKeyEvent keeps the last D-pad key in keyCode, and centerCheck uses it to choose a scroll
 * direction. A focused child calls childHasFocus, which scrolls the child into view if it
 * overflows and otherwise tries to center it. A wrapper listener centers checks made while the
 * group has no focus and forwards them to the caller's listener; focus that enters the group is
 * passed to the checked child.
 */
package com.calnovo.sdk.view.titleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.zhy.autolayout.b;
import com.zhy.autolayout.e.a;
import com.zhy.autolayout.widget.AutoRadioGroup;

/**
 * Describe : 自定义标题Group
 *            继承 RadioGroup
 *            实现移动效果
 */
public class MainTitleGroup extends RadioGroup {
    /**
     * The caller's listener, called by the wrapper below after any centering.
     */
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Only setOnCheckedChangeListener registers this wrapper, so centering on checks needs that
     * method to be called at least once.
     */
    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // hasFocus is true when any child holds focus, and that child has already scrolled
            // through childHasFocus, so only checks made without focus are centered here.
            if (!hasFocus()) {
                //焦点更新
                View checkedView = findViewById(checkedId);
                centerCheck(checkedView);
            }
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(group, checkedId);
            }
        }
    };
    private Scroller mScrollerX;
    /**
     * Set by dispatchKeyEvent or setKeyCode; centerCheck scrolls only for DPAD_LEFT or DPAD_RIGHT
     * and does nothing for any other value.
     */
    private int keyCode;

    /**
     * Right edge of the last laid-out child, written by onLayout; centerCheck treats it as the end
     * of the scrollable content.
     */
    int viewStartXAndWidth;

    public MainTitleGroup(Context context) {
        super(context);
        init();
    }

    public MainTitleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScrollerX = new Scroller(getContext());
    }

    /**
     * 按键获取焦点
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded for every key, before any early return, so the next focus or check change knows
        // which way it moved.
        keyCode = event.getKeyCode();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When the first child is checked, the left key leaves the group only through
                // nextFocusLeftId and is consumed either way, so the default focus search never
                // runs. Focusing a child checks it, so the checked id follows focus.
                if (getChildCount() > 0 && getCheckedRadioButtonId() == getChildAt(0).getId()) {
                    if (getNextFocusLeftId() > 0) {
                        View nextLeftView = getRootView().findViewById(getNextFocusLeftId());
                        if (nextLeftView != null) {
                            nextLeftView.requestFocus();
                        }
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The right key follows the same rule at the last child.
                if (getChildCount() > 0 &&
                        getCheckedRadioButtonId() == getChildAt(getChildCount() - 1).getId()) {
                    if (getNextFocusRightId() > 0) {
                        View nextRightView = getRootView().findViewById(getNextFocusRightId());
                        if (nextRightView != null) {
                            nextRightView.requestFocus();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置子元素 获取焦点及右滚动
     * @param childView
     */
    public void childHasFocus(View childView) {
        autoScrollX(childView);
    }

    /**
     * 获取需要移动的距离，移动滚动条
     * @param childView
     */
    private void autoScrollX(View childView) {
        // Example: width 600, scrollX 0, child at x 500 with width 200: its end, 700, passes the
        // right edge at 600, so the group scrolls by +100. A child at x 50 with scrollX 100
        // scrolls by -50. A fully visible child goes to centerCheck instead.
        float startX = childView.getX();
        float end = startX + childView.getMeasuredWidth();

        float scrollX = getScrollX();
        float right1 = scrollX + getWidth(); //容器右端

        //计算需要滚动的距离
        boolean canScroll = false;
        int scrollDXValue = 0;
        if (startX > scrollX && end > right1){ //item右端超出容器右端
            scrollDXValue = (int) (end - right1);
            canScroll = true;
        } else if (startX < scrollX) {    //item左端超出容器左端
            scrollDXValue = (int) (startX - scrollX);
            canScroll = true;
        }

        //若不能滚动，则将当前控件居中
        if (!canScroll) {
            centerCheck(childView);
        }

        //滚动
        if (canScroll) {
            startScroll((int) scrollX, scrollDXValue);
        }
    }

    /**
     * 重设布局
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Running x, starting at the left padding; GONE children take no space and margins are not
        // used.
        viewStartXAndWidth = getPaddingLeft();
        int height = getHeight();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childHeight = child.getMeasuredHeight();
                // Centers each child in the full height, clamped at 0 for children taller than the
                // group, then shifts it down by the top padding.
                int cy = (height - childHeight) / 2;
                if (cy < 0) {
                    cy = 0;
                }
                int cx = viewStartXAndWidth;
                child.layout(cx, getPaddingTop() + cy,
                        cx + child.getMeasuredWidth(), cy + child.getMeasuredHeight() + getPaddingTop());
                viewStartXAndWidth += child.getMeasuredWidth();
            }
        }
    }

    /**
     * 测量
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // Runs before the children are measured, and only outside the layout editor.
            mHelper.a();
        }

        int count = getChildCount();

        int maxHeight = 0;
        int maxWidth = 0;

        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();
        final int w = l + r;
        final int h = t + b;
        // Children are measured with the group's own specs before their sizes are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth()); //获取所有控件中最大的 控件宽
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + getPaddingTop()); //获取所有控件中最大的 控件高
            }
        }
        maxHeight += h;
        // The width is the widest child plus padding, not the sum of the children, so a row wider
        // than the group is reached by scrolling.
        maxWidth += w;
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));

    }

    @Override
    public AutoRadioGroup.a generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get AutoRadioGroup.a parameters.
        return new AutoRadioGroup.a(getContext(), attrs);
    }

    /**
     * RadioGroup parameters that also carry the info from a.a(c, attrs). Only the Context and
     * AttributeSet constructor fills it; with the other constructors getAutoLayoutInfo returns
     * null.
     */
    public static class LayoutParams extends RadioGroup.LayoutParams implements a.a_2 {
        private b mAutoLayoutInfo;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mAutoLayoutInfo = a.a(c, attrs);
        }

        @Override
        public b getAutoLayoutInfo() {
            return mAutoLayoutInfo;
        }

    }

    /**
     * Field initializers run before any constructor body, so this exists by the first onMeasure.
     */
    private a mHelper = new a(this);

    /**
     * 设置 selected，获取焦点
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Entering the group moves focus on to the checked child. With nothing checked the id is
        // -1, findViewById finds nothing and focus stays on the group.
        if (gainFocus) {
            View view = findViewById(getCheckedRadioButtonId());
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        // Always registers the wrapper, so the caller's listener runs after the centering step.
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setKeyCode(int keyCode) {
        // Lets callers choose the centering direction for a check made without a key press.
        this.keyCode = keyCode;
    }

    /**
     * 自动滚动，尽可能居中
     *
     * @param checkedView
     */
    private void centerCheck(View checkedView) {
        Log.i("autoScrollX", "view:" + checkedView);
        if (checkedView == null) {
            return;
        }

        float startX = checkedView.getX();
        checkedView.getMeasuredWidth();
        float scrollX = getScrollX();
        float right1 = scrollX + getWidth(); //容器右端

        //计算需要滚动的距离
        int scrollDXValue = 0;
        int groupWidth = getWidth();
        boolean canScroll;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                //当前点之前的内容，占用一半以上大小、且需要滚动
                if (startX < groupWidth / 2 + scrollX && scrollX > 0) {
                    scrollDXValue = (int) Math.min(scrollX, (int) (groupWidth / 2 + scrollX - startX));
                    canScroll = true;
                } else {
                    canScroll = false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                //当前点之后的内容，占用一半以上大小 && 控件已超出右边缘，说明需要滚动
                if (startX > groupWidth / 2 + scrollX && right1 < viewStartXAndWidth) {
                    // Example: width 600, scrollX 0, content end 1500, child at x 450: the two
                    // candidates are -900 and -150, and max picks -150. Negated, that scrolls to
                    // scrollX 150, and it never passes the content end.
                    scrollDXValue = (int) Math.max(right1 - viewStartXAndWidth, (int) (groupWidth / 2 + scrollX - startX));
                    canScroll = true;
                } else {
                    canScroll = false;
                }
                break;

            default:
                canScroll = false;
                break;
        }

        //滚动
        if (canScroll) {
            // Both branches compute the distance with the opposite sign to the scroll, hence the
            // negation.
            startScroll((int) scrollX, -scrollDXValue);
        }
    }

    /**
     * 开始 滚动
     * @param scrollX
     * @param scrollDX
     */
    private void startScroll(int scrollX, int scrollDX) {
        int scrollY = getScrollY();
        // Stops any running animation so only one scroll is active; the new one starts from the
        // scrollX the caller read.
        if (!mScrollerX.isFinished()) {
            mScrollerX.abortAnimation();
        }
        // Animates x only, over 300 ms; invalidate leads to computeScroll on the next draw.
        mScrollerX.startScroll(scrollX, scrollY, scrollDX, 0, 300);
        invalidate();
    }

    /**
     * 计算当前滚动的点，移动控件进行显示
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the Scroller's current position and asks for another frame until
        // computeScrollOffset returns false.
        if (mScrollerX.computeScrollOffset()) {
            scrollTo(mScrollerX.getCurrX(), mScrollerX.getCurrY());
            postInvalidate();
        }
    }
}
