/*
 * A container that, when one of its direct children gains focus, records that child's index and
 * animates its own scroll position so the child sits inside the visible area plus configurable
 * side margins. onLayout registers this layout as the focus listener of every child and tracks the
 * largest child right edge. onFocusChange runs autoScrollX, then autoScrollY, which compute
 * offsets and hand them to one Scroller per axis. computeScroll applies whichever Scroller is
 * running on each frame. Drawing order and bring-to-front are delegated to a WidgetTvViewBring
 * instance.
 */
package com.calnovo.sdk.view.bomb;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.calnovo.sdk.ui.R;
import com.calnovo.sdk.view.tool.WidgetTvViewBring;
import com.zhy.autolayout.a;
import com.zhy.autolayout.e.b;

public class AbsBombLayout extends a implements View.OnFocusChangeListener {
    /**
     * 区分Window的焦点，可设置window的焦点
     */
    private boolean mWindowFocus = true;

    /**
     * Each Scroller also carries the other axis's coordinate, so computeScroll can call scrollTo
     * with both values from a single Scroller.
     */
    private Scroller mScrollerX;
    private Scroller mScrollerY;

    private int mAnimatorDuration = 450;

    private boolean mFocusScale = true;

    /**
     * Only used as the attribute default for the four side margins; autoScroll reads the side
     * margins, and setScrollMargin does not change them.
     */
    private float mScrollMargin = 0;
    private float mScrollMarginLeft = 0;
    private float mScrollMarginTop = 0;
    private float mScrollMarginRight = 0;
    private float mScrollMarginBottom = 0;

    private WidgetTvViewBring mWidgetTvViewBring;

    /**
     * Largest params.x plus measured width seen in onLayout; it is never reset, so it can only
     * grow across layouts.
     */
    private int mBorderRight;

    /**
     * Stays -1 until a direct child gains focus.
     */
    private int focusViewIndex = -1;


    public AbsBombLayout(@NonNull Context context) {
        this(context, null);
    }

    public AbsBombLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbsBombLayout);
        mWindowFocus = array.getBoolean(R.styleable.AbsBombLayout_focus_window, true);
        mAnimatorDuration = array.getInt(R.styleable.AbsBombLayout_animator_duration, 450);
        mFocusScale = array.getBoolean(R.styleable.AbsBombLayout_focus_scale, true);
        mScrollMargin = array.getDimension(R.styleable.AbsBombLayout_scroll_margin, 0);
        // Each side margin falls back to the scroll_margin value when not set on its own; all five
        // values are then truncated to int and passed through b.a.
        mScrollMarginLeft = array.getDimension(R.styleable.AbsBombLayout_scroll_margin_left, mScrollMargin);
        mScrollMarginTop = array.getDimension(R.styleable.AbsBombLayout_scroll_margin_top, mScrollMargin);
        mScrollMarginRight = array.getDimension(R.styleable.AbsBombLayout_scroll_margin_right, mScrollMargin);
        mScrollMarginBottom = array.getDimension(R.styleable.AbsBombLayout_scroll_margin_bottom, mScrollMargin);
        mScrollMargin = b.a((int) mScrollMargin);
        mScrollMarginLeft = b.a((int) mScrollMarginLeft);
        mScrollMarginTop = b.a((int) mScrollMarginTop);
        mScrollMarginRight = b.a((int) mScrollMarginRight);
        mScrollMarginBottom = b.a((int) mScrollMarginBottom);
        array.recycle();
    }

    /**
     * Compares the child's horizontal range with the visible window from scrollX to scrollX +
     * width. If the child starts inside the window but its right edge plus the right margin passes
     * the window, it scrolls right by the overflow. Example: scrollX 0, width 1000, child x 900,
     * width 200, right margin 50 gives 1100 + 50 > 1000, so the offset is 150.
     */
    private void autoScrollX(View v){
        boolean doScroller = false;
        int scrollLeftX = 0;
        float left = v.getX();
        float right = left + v.getWidth();
        final float rightBound = getScrollX() + getWidth();
        float leftBound = getScrollX();
        if (left > leftBound && right + mScrollMarginRight > rightBound){
            scrollLeftX = (int) (right - rightBound + mScrollMarginRight);
            doScroller = true;
        } else if (left - mScrollMarginLeft < leftBound){
            // Negative offset. Example: scrollX 300, child x 250, left margin 40 gives 250 - 300 -
            // 40 = -90. With scrollX 30 the clamp below turns -90 into -30, stopping at 0.
            scrollLeftX = Math.round(left - leftBound - mScrollMarginLeft);
            // 向左最多滚回到起点
            if (Math.abs(scrollLeftX) > leftBound) {
                scrollLeftX = -Math.round(leftBound);
            }
            doScroller = true;
        }
        if (doScroller) {
            startScrollX((int) leftBound, scrollLeftX);
        }
    }
    /**
     * Same rule as autoScrollX on the vertical axis, using the child's height and the top and
     * bottom margins.
     */
    private void autoScrollY(View v){
        boolean doScroller = false;
        int scrollTopY = 0;
        float top = v.getY();
        float bottom = top + v.getHeight();
        final float bottomBound = getScrollY() + getHeight();
        float topBound = getScrollY();
        if (top > topBound && bottom + mScrollMarginBottom > bottomBound){
            scrollTopY = (int) (bottom - bottomBound + mScrollMarginBottom);
            doScroller = true;
        } else if (top - mScrollMarginTop < topBound){
            scrollTopY = (int) (top - mScrollMarginTop - topBound);
            // 向上最多滚回到起点
            if (Math.abs(scrollTopY) > topBound) {
                scrollTopY = -Math.round(topBound);
            }
            doScroller = true;
        }
        if (doScroller) {
            startScrollY((int) topBound, scrollTopY);
        }
    }

    /**
     * Custom drawing order must be enabled for getChildDrawingOrder to be consulted.
     * FOCUS_AFTER_DESCENDANTS lets the layout take focus itself only when no descendant takes it.
     */
    private void init() {
        mScrollerX = new Scroller(getContext());
        mScrollerY = new Scroller(getContext());
        this.setChildrenDrawingOrderEnabled(true);
        mWidgetTvViewBring = new WidgetTvViewBring(this);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * If a vertical animation is still running, its final Y becomes this scroll's fixed Y before
     * it is aborted. The vertical move therefore lands at its target instead of being dropped when
     * this Scroller's Y drives scrollTo.
     */
    private void startScrollX(int startX,int scrollX) {
        int startY = getScrollY();
        if (!mScrollerX.isFinished()) {
            mScrollerX.abortAnimation();
        }
        if (!mScrollerY.isFinished()) {
            startY = mScrollerY.getFinalY();
            mScrollerY.abortAnimation();
        }
        mScrollerX.startScroll(startX, startY,scrollX, 0, mAnimatorDuration);
        invalidate();
    }

    /**
     * Mirror of startScrollX: a running horizontal animation is aborted, and its final X becomes
     * the fixed X of this vertical scroll.
     */
    private void startScrollY(int startY,int scrollY) {
        int startX = getScrollX();
        if (!mScrollerX.isFinished()) {
            startX = mScrollerX.getFinalX();
            mScrollerX.abortAnimation();
        }
        if (!mScrollerY.isFinished()) {
            mScrollerY.abortAnimation();
        }
        mScrollerY.startScroll(startX, startY,0, scrollY, mAnimatorDuration);
        invalidate();
    }

    /**
     * Returns null while the index is -1 or past the current child count, because getChildAt
     * returns null out of range.
     */
    public View getFocusView(){
        return getChildAt(focusViewIndex);
    }

    @Override
    public void bringChildToFront(View child) {
        mWidgetTvViewBring.bringChildToFront(this, child);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return mWidgetTvViewBring.getChildDrawingOrder(childCount, i);
    }

    public boolean isWindowFocus() {
        return mWindowFocus;
    }

    public void setWindowFocus(boolean windowFocus) {
        this.mWindowFocus = windowFocus;
    }

    public int getAnimatorDuration() {
        return mAnimatorDuration;
    }

    public void setAnimatorDuration(int animatorDuration) {
        this.mAnimatorDuration = animatorDuration;
    }

    public boolean isFocusScale() {
        return mFocusScale;
    }

    public void setFocusScale(boolean focusScale) {
        this.mFocusScale = focusScale;
    }

    public float getScrollMarginLeft() {
        return mScrollMarginLeft;
    }

    public void setScrollMarginLeft(float scrollMarginLeft) {
        this.mScrollMarginLeft = scrollMarginLeft;
    }

    public float getScrollMarginRight() {
        return mScrollMarginRight;
    }

    public void setScrollMarginRight(float scrollMarginRight) {
        this.mScrollMarginRight = scrollMarginRight;
    }

    public float getScrollMarginTop() {
        return mScrollMarginTop;
    }

    public void setScrollMarginTop(float scrollMarginTop) {
        this.mScrollMarginTop = scrollMarginTop;
    }

    public float getScrollMarginBottom() {
        return mScrollMarginBottom;
    }

    public void setScrollMarginBottom(float scrollMarginBottom) {
        this.mScrollMarginBottom = scrollMarginBottom;
    }

    public float getScrollMargin() {
        return mScrollMargin;
    }

    public void setScrollMargin(float scrollMargin) {
        this.mScrollMargin = scrollMargin;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each start call aborts the other Scroller, so after a start at most one of these
        // branches keeps requesting frames.
        if (mScrollerX.computeScrollOffset()) {
            scrollTo(mScrollerX.getCurrX(), mScrollerX.getCurrY());
            postInvalidate();
        }
        if (mScrollerY.computeScrollOffset()) {
            scrollTo(mScrollerY.getCurrX(), mScrollerY.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Identity search over direct children only; a nested descendant gives -1.
     */
    public int checkFocusViewIndex(View v){
        int newFocusViewIndex = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView == v){
                newFocusViewIndex = i;
                break;
            }
        }
        return  newFocusViewIndex;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing. X is started before Y, so startScrollY keeps the pending X
        // target and the final position covers both axes.
        if (hasFocus){
            focusViewIndex = checkFocusViewIndex(v);
            autoScrollX(v);
            autoScrollY(v);
        }
    }

    public int getBorderRight(){
        return mBorderRight;
    }

    /**
     * Runs on every layout and replaces any focus listener set elsewhere on these children. A
     * child whose cast or lookup throws is skipped and does not count toward mBorderRight.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                View childView = getChildAt(i);
                childView.setOnFocusChangeListener(this);
                a.a_2 params = (a.a_2)childView.getLayoutParams();
                int width = childView.getMeasuredWidth();
                mBorderRight = Math.max(params.x + width, mBorderRight);
            }catch (Exception e){

            }

        }
    }
}
