/*
 * A vertically scrolling container that places children by their layout params and scrolls its
 * content with an OverScroller, driven by touch drags, release flings, D-pad up and focus changes.
 * When a child gains focus, autoScrollY works out an offset that keeps it inside the top and
 * bottom bound margins. magicalViewLocationCheckY adjusts that offset so an optional magical view
 * is not left cut off at an edge, and startScrollY animates the scroll. computeScroll steps the
 * scroller and, once it stops, reports through visible()/invisible() whether the magical view is
 * on screen. A single borderLineView child is moved over each focused ColorBorder child to draw
 * its border, and before each scroll every child gets a VISIBLE or INVISIBLE display hint for the
 * target viewport.
 */
package com.calnovo.sdk.view.bomb;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;

import com.calnovo.sdk.ui.R;
import com.zhy.autolayout.a;
import com.zhy.autolayout.e.b;

/**
 * @Description: 无边界布局
 */
public class BoundaryLessLayout extends a implements View.OnFocusChangeListener {

    /**
     * May be null; then onFocusChange runs no neighbour search at all.
     */
    private BoundaryNextFocusNullListener boundaryNextFocusNullListener;//解决自动获焦无可获焦的视图时坐标

    /**
     * x 横向极值
     */
    private int borderRight;

    /**
     * y 纵向极值
     */
    private int borderBottom, borderTop;

    /**
     * 可回滚的边界
     */
    private int boundMarginTop = 0;
    /**
     * Both margins are overwritten by the constructor. They are the gap autoScrollY keeps between
     * a focused child and the viewport edge, and scrollToBottom scrolls past borderBottom by the
     * bottom margin.
     */
    private int boundMarginBottom = 0;

    /**
     * Updated by dispatchKeyEvent for every key event, so autoScrollY can tell whether up, left or
     * right moved focus.
     */
    private int keyCode;//按键按下标识

    /**
     * Used as fixed scroll distances on release, not as velocities: mediumSpeed for speeds between
     * the minimum fling velocity and maxSpeed, heightSpeed above maxSpeed.
     */
    private int mediumSpeed, heightSpeed, maxSpeed;//触摸惯性动画的分段速率
    /**
     * Set on down, in onInterceptTouchEvent or onTouchEvent, and moved to the latest y on every
     * drag step.
     */
    float lastY;
    /**
     * lastY minus the current y, so it is positive when the finger moves up and the content
     * scrolls down; its sign from the last move also picks the fling direction on release.
     */
    float dis;
    private int touchSlop;//手指按下与松开的移动偏移量
    /**
     * The maximum caps the computed velocity; at or below the minimum a release does no fling.
     */
    private int maximumVelocity, minimumVelocity;//走Fling的最大、最小速率
    /**
     * Obtained in init and again in onAttachedToWindow if null, recycled and nulled on detach.
     */
    private VelocityTracker velocityTracker;//存储滑动速率的对象


    /**
     * 属性基值
     */
    private int animatorDuration = 350;//恒速模式下的darg时间
    /**
     * Starts true and is cleared in onLayout once any child's bottom passes this layout's measured
     * height; nothing in this class sets it back. While it is true onTouchEvent returns false, so
     * touch scrolling stays off.
     */
    private boolean isInAScreenHeight = true;//恒速模式标记所有控件的高度是否不超过即屏幕高度

    /**
     * A real, non-focusable child, so it counts in getChildCount, in the onLayout extents and in
     * the display-hint loops.
     */
    private BorderLineView borderLineView;
    /**
     * Every animated scroll runs through this scroller; computeScroll copies its position into
     * scrollTo, and dispatchKeyEvent consumes keys while it runs.
     */
    private OverScroller scrollerY;


    /**
     * Last state reported to the listener; it is null until the first report, so the first
     * visible() or invisible() always notifies.
     */
    private MagicalViewVisibility Visibility = null;//是否全然显示的标识
    /**
     * Set by autoScrollY when the magical view will lie fully inside the viewport after the
     * planned scroll; computeScroll then reports visible even if its strict edge test fails.
     */
    private boolean needVisible = false;
    /**
     * Makes the next visible() or invisible() notify even if the state has not changed; set before
     * each focus-driven scroll and cleared by any report.
     */
    private boolean forceCallbackMagicViewVisible = false;
    private View magicalView;
    private MagicalViewVisibleListener magicalViewVisibleListener;
    /**
     * Child index of the child that last gained focus, -1 until one does.
     */
    private int focusViewIndex = -1;

    /**
     * With null attrs the styled attribute defaults apply, so both margins start from 0.
     */
    public BoundaryLessLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * bound_margin is the shared default and bound_margin_top or bound_margin_bottom overrides it
     * when present; for example bound_margin 20 and bound_margin_top 40 give 40 and 20 before b.a.
     * init runs first, so addBorderView still sees margins of 0.
     */
    public BoundaryLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BoundaryLessLayout);
        float px = array.getDimension(R.styleable.BoundaryLessLayout_bound_margin, 0);
        boundMarginTop = (int) array.getDimension(R.styleable.BoundaryLessLayout_bound_margin_top, px);
        boundMarginBottom = (int) array.getDimension(R.styleable.BoundaryLessLayout_bound_margin_bottom, px);
        boundMarginTop = b.a(boundMarginTop);
        boundMarginBottom = b.a(boundMarginBottom);
        array.recycle();
    }

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mediumSpeed = b.a(550);
        heightSpeed = b.a(800);
        maxSpeed = b.a(4000);
        addBorderView();
        scrollerY = new OverScroller(getContext());
        velocityTracker = VelocityTracker.obtain();
        // Children get the first chance at focus; arrowScroll switches this setting for a moment
        // and then restores it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * The border view starts with placeholder params, 1 by 1 at 0,0, and keeps them until a
     * ColorBorder child gains focus.
     */
    private void addBorderView() {
        borderLineView = new BorderLineView(getContext());
        borderLineView.setFocusable(false);
        updateBorderParams(0, 0, 1, 1);
        addView(borderLineView);
    }

    /**
     * Acts only on a D-pad up press while scrolled below the top. If the next focus upward is a
     * ColorBorder, that child's onFocusChange will do the scrolling, so nothing is done here.
     * Every other key returns false.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        keyCode = event.getKeyCode();
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && getScrollY() > 0) {
            if (!(FocusFinder.getInstance().findNextFocus(this, this, View.FOCUS_UP)
                    instanceof ColorBorder)) {
                handled = arrowScroll(View.FOCUS_UP);
            }
        }

        return handled;
    }

    /**
     * Scrolls up by half the view height, capped at the current scrollY so it stops at 0. For
     * example, with height 1080, scrollY 300 gives 300 and ends at 0, and scrollY 900 gives 540.
     * The scroll moves the content upward for any direction value, and it returns false only when
     * there is nothing to scroll.
     */
    public boolean arrowScroll(int direction) {
        View currentFocused = findFocus();
        if (currentFocused == this) currentFocused = null;

        int count = getHeight() / 2;
        count = (direction == FOCUS_UP && getScrollY() < count) ? getScrollY() : count;

        if (count == 0) return false;

        startScrollY(getScrollY(), -count);
        // If a child still holds focus, the layout itself takes it with FOCUS_BEFORE_DESCENDANTS
        // so requestFocus does not pass it straight back to a child. The saved setting is then
        // restored.
        if (currentFocused != null && currentFocused.isFocused()) {
            final int descendantFocusability = getDescendantFocusability();  // save
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            requestFocus();
            setDescendantFocusability(descendantFocusability);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key is recorded before dispatch. While a scroll animates, every key is consumed, so
        // focus cannot move mid-scroll.
        keyCode = event.getKeyCode();
        return !scrollerY.isFinished() || super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        borderTop = boundMarginTop;
        for (int i = 0; i < childCount; i++) {
            try {
                View childView = getChildAt(i);
                childView.setOnFocusChangeListener(this);
                // A child whose params are another type throws here and is skipped by the catch,
                // after printing the trace.
                a.a_2 layoutParams =
                        (a.a_2) childView.getLayoutParams();
                int width = childView.getMeasuredWidth();
                int heightX = layoutParams.x;
                int heightY = layoutParams.y;
                int height = childView.getMeasuredHeight();
                borderRight = Math.max(heightX + width, borderRight);
                borderBottom = Math.max(heightY + height, borderBottom);
                borderTop = Math.min(heightY, borderTop);
                if (isInAScreenHeight) {
                    a.a_2 cLayoutParams = (a.a_2) childView.getLayoutParams();
                    if (cLayoutParams.y + childView.getMeasuredHeight()
                            > getMeasuredHeight()) {
                        isInAScreenHeight = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    boolean touching;

    /**
     * Takes the gesture from the children once vertical travel since the down passes touch slop,
     * so taps still reach children and drags scroll this layout. When a child took the down,
     * onTouchEvent never sees it, so lastY set here is where the first drag step is measured from.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                if (Math.abs(currentY - lastY) > touchSlop) {
                    intercept = true;
                }
                break;
        }

        return intercept || super.onInterceptTouchEvent(ev);
    }

    /**
     * Compares by identity and returns -1 if the view is not a direct child.
     */
    public int checkFocusViewIndex(View view) {
        int index = -1;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == view) {
                return i;
            }
        }
        return index;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setNextFocusDownId(View.NO_ID);
            view.setNextFocusUpId(View.NO_ID);
            view.setNextFocusLeftId(View.NO_ID);
            view.setNextFocusRightId(View.NO_ID);
            if (boundaryNextFocusNullListener != null) {
                try {
                    View viewUp = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_UP);
                    View viewLeft = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_LEFT);
                    View viewRight = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_RIGHT);
                    if (viewUp == null) {
                        boundaryNextFocusNullListener.boundaryNullUp(view);
                    }
                    if (viewLeft == null) {
                        boundaryNextFocusNullListener.boundaryNullLeft(view);
                    }
                    if (viewRight == null) {
                        boundaryNextFocusNullListener.boundaryNullRight(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            focusViewIndex = checkFocusViewIndex(view);
            autoScrollY(view);
            if (view instanceof ColorBorder) {
                final ColorBorder cb = (ColorBorder) view;
                borderLineView.setCornerType(cb.getCornerType());
                borderLineView.setBorderColor(cb.getBorderColor());
                borderLineView.setRadius(b.a(cb.getRadius()));
                borderLineView.setMargin(b.a(cb.getMargin()));
                borderLineView.setLayoutParams(view.getLayoutParams());
                // Moving the border view to the end of the child list makes it draw over the
                // focused child.
                borderLineView.bringToFront();
                borderLineView.animatorClean();
                Animator animator = cb.getBorderViewLargeAnim();
                // The child's animator is retargeted onto the border view; without one, any scale
                // left from an earlier animation is reset.
                if (animator != null) {
                    animator.setTarget(borderLineView);
                    animator.start();
                    borderLineView.setAnimator(animator);
                } else {
                    borderLineView.setScaleX(1.0f);
                    borderLineView.setScaleY(1.0f);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInAScreenHeight) {
            return false;
        }
        final int state = event.getAction();
        switch (state) {
            /** 按下 */
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dis = 0;
                touching = true;
                break;
            /** 滑动 */
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                float moveY = event.getY();
                dis = lastY - moveY;
                lastY = moveY;
                touching = true;
                if (!scrollerY.isFinished()) {
                    scrollerY.abortAnimation();
                }
                int direction = -1;
                if (dis > 0) {
                    direction = 1;
                }
                int disInt = (int) Math.abs(dis);
                float scrollY = getScrollY();
                // Inside the normal range, from 0 to borderBottom minus height, the step is
                // clamped so it cannot pass either end. For example, height 1000, borderBottom
                // 3000, scrollY 1950 and a step of 80 gives 1000 + 1950 + 80 > 3000, so the step
                // becomes 50 and the scroll ends at 2000.
                if (scrollY >= 0 && getHeight() + scrollY <= borderBottom) {
                    //如果是往前滑动且滑动过了底部
                    if (direction == 1 && getHeight() + scrollY + disInt > borderBottom) {
                        //就直接取最底部
                        disInt = (int) Math.abs(borderBottom - (scrollY + getHeight()));
                    } else if (direction != 1 && scrollY - disInt < 0) {
                        //如果是往回滑动且划过了顶部
                        disInt = (int) Math.abs(scrollY);
                    }
                    // Display hints are set for the target window, from yMove to yMove plus the
                    // measured height, before scrollBy moves there.
                    int childCount = getScrollY();
                    float yMove = direction == 1 ? childCount + disInt : childCount - disInt;
                    float childHeight = getMeasuredHeight() + yMove;
                    for (int index = 0; index < getChildCount(); index++) {
                        float childViewY = getChildAt(index).getY();
                        float childViewBottom = getChildAt(index).getMeasuredHeight() + childViewY;
                        if (childViewY <= childHeight && childViewBottom >= yMove) {
                            getChildAt(index).dispatchDisplayHint(View.VISIBLE);
                        } else {
                            getChildAt(index).dispatchDisplayHint(View.INVISIBLE);
                        }
                    }
                    scrollBy(getScrollX(), disInt * direction);
                    // Once outside the range, a step toward the range is applied unclamped by the
                    // scrollBy below, and a step further out is consumed without scrolling.
                    return true;
                } else if (scrollY < 0) {
                    //如果是顶部
                    if (dis > 0) {
                        //正常往回滑动
                    } else {
                        return true;
                    }
                } else if (scrollY + getHeight() > borderBottom) {
                    if (dis < 0) {
                        //正常往前滑动
                    } else {
                        return true;
                    }
                }
                scrollBy(getScrollX(), (int) dis);
                return true;
            /** 松开手指触发Fling惯性动画，并且Fling速率按照速率大小分段处理*/
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Velocity in pixels per second, capped at maximumVelocity. A speed exactly equal
                // to maxSpeed, or at or below the minimum, falls into the else branch and does no
                // fling.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                int speed = Math.abs(initialVelocity);
                int sliding;
                if (speed > minimumVelocity && speed < maxSpeed) {
                    sliding = mediumSpeed;
                } else if (speed > maxSpeed) {
                    sliding = heightSpeed;
                } else {
                    return true;
                }
                int direction2 = -1;
                if (dis > 0) {
                    direction2 = 1;
                }
                float scrollY2 = getScrollY();
                // No fling starts from outside the normal range.
                if (scrollY2 < 0) {
                    //如果是顶部
                    return true;
                } else if (getHeight() + scrollY2 > borderBottom) {
                    //如果是底部
                    return true;
                }
                // The same clamping as a drag step. For example, scrollY 100 with an upward fling
                // of 550 gives 100 - 550 < 0, so sliding becomes 100 and the fling ends at 0.
                if (direction2 == 1 && getHeight() + scrollY2 + sliding > borderBottom) {
                    sliding = (int) Math.abs(borderBottom - (scrollY2 + getHeight()));
                } else if (direction2 != 1 && scrollY2 - sliding < 0) {
                    sliding = (int) Math.abs(scrollY2);
                }
                if (!scrollerY.isFinished()) {
                    scrollerY.abortAnimation();
                }
                scrollerY.startScroll(getScrollX(), getScrollY(), 0, sliding * direction2, animatorDuration);
                int childCount2 = getScrollY();
                float yMove2 = direction2 == 1 ? childCount2 + sliding : childCount2 - sliding;
                float childHeight2 = getMeasuredHeight() + yMove2;
                for (int index = 0; index < getChildCount(); index++) {
                    float childViewY = getChildAt(index).getY();
                    float childViewBottom = getChildAt(index).getMeasuredHeight() + childViewY;
                    if (childViewY <= childHeight2 && childViewBottom >= yMove2) {
                        getChildAt(index).dispatchDisplayHint(View.VISIBLE);
                    } else {
                        getChildAt(index).dispatchDisplayHint(View.INVISIBLE);
                    }
                }
                invalidate();
                break;

        }
        return true;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasFocus()) {
            borderLineView.setWillDrawBorder(true);
        } else {
            borderLineView.setWillDrawBorder(false);
        }
    }

    /**
     * Display hints use the unclamped target, from startY + dy down by the measured height. An
     * upward scroll that would pass 0 is clamped to end at 0, for example startY 200 and dy -500
     * become dy -200; downward scrolls are not clamped here.
     */
    private void startScrollY(int startY,int dy){
        int heightY = startY + dy;
        float childHeight = getMeasuredHeight() + heightY;
        for (int index = 0; index < getChildCount(); index++) {
            float childViewY = getChildAt(index).getY();
            float childViewBottom = getChildAt(index).getMeasuredHeight() + childViewY;

            if (childViewY <= childHeight && childViewBottom >= heightY) {
                getChildAt(index).dispatchDisplayHint(View.VISIBLE);
            } else {
                getChildAt(index).dispatchDisplayHint(View.INVISIBLE);
            }
        }
        int startX = getScrollX();
        if (!scrollerY.isFinished()) {
            scrollerY.abortAnimation();
        }
        if (dy < 0 && heightY < 0) {
            dy = -startY;
        }
        scrollerY.startScroll(startX, startY, 0, dy, animatorDuration);
        invalidate();
    }

    /**
     * There are three cases. If the child starts below the viewport top and its bottom plus the
     * bottom margin is past the viewport bottom, the content scrolls down. If its top is at least
     * the top margin below the viewport top, it scrolls up a fifth of the height only after an up,
     * left or right key, with the child near the top of the window and the layout scrolled past
     * the margin. Otherwise the child's top is brought to the top margin.
     */
    private void autoScrollY(View view) {
        int viewY = (int) view.getY();
        int viewHeight = view.getHeight();
        int viewBottom = viewHeight + viewY;
        int startY = getScrollY();
        int height = getHeight();
        int bottom = startY + height;
        int dy = 0;
        boolean execute = false;
        if (viewY > startY && viewBottom + boundMarginBottom > bottom) {
            // For example, scrollY 0, height 1000, a child at y 900 with height 200 and margin 30
            // give distance 100 and a request of 130. The margin is added again only when the
            // magical check returns exactly the bare distance.
            int distance = viewBottom - bottom;
            dy = magicalViewLocationCheckY(distance + boundMarginBottom);
            if (dy == distance) {
                dy += boundMarginBottom;
            }
            execute = true;
        } else if (viewY - boundMarginTop >= startY) {
            if (startY + 0 - boundMarginTop > 0) {
                int[] loction = new int[2];
                view.getLocationInWindow(loction);
                boolean isArrowKey = KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode;
                boolean isNearTop = loction[1] < (boundMarginTop + (getHeight() / 3));
                boolean shouldScroll = isArrowKey && isNearTop;
                if (shouldScroll) {
                    //向上滚动一屏高度的五分之一
                    dy = magicalViewLocationCheckY(0 - getHeight() / 5);
                    execute = true;
                }
            }
        } else {
            dy = viewY - startY;
            dy = magicalViewLocationCheckY(dy - boundMarginTop);
            // When the magical view did not alter the offset and the child lies more than twice
            // the margin down, a quarter of the height is added upward. For example, startY 1000,
            // viewY 900, margin 30 and height 1000 give -130 and then -380.
            if (dy == (viewY - startY) - boundMarginTop && viewY > boundMarginTop * 2) {
                dy = (viewY - startY) - boundMarginTop - (getHeight() / 4);
            }
            execute = true;
        }
        // The magical view's visibility is judged for the planned window. When it will not be
        // fully shown, invisible is reported now, before the scroll.
        boolean magicViewIsFullVisible = magicViewIsFullVisible(dy);
        needVisible = false;
        if (magicViewIsFullVisible) {
            needVisible = true;
        } else {
            invisible();
        }
        if (execute) {
            // Forcing the flag makes the report that computeScroll sends after this scroll notify
            // even if the state is unchanged.
            forceCallbackMagicViewVisible = true;
            startScrollY(startY, dy);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollerY.computeScrollOffset()) {
            scrollTo(scrollerY.getCurrX(), scrollerY.getCurrY());
            postInvalidate();
        }
        if (magicalView != null && magicalViewVisibleListener != null && scrollerY.isFinished()) {
            int magL = (int) magicalView.getX();
            int magR = magicalView.getWidth() + magL;
            int scrX = getScrollX();
            int scrR = scrX + getWidth();
            int magT = (int) magicalView.getY();
            int magB = magicalView.getHeight() + magT;
            int scrT = getScrollY();
            int scrB = scrT + getHeight();
            if ((magL > scrX && magR < scrR && magT > scrT && magB < scrB) || needVisible) {
                visible();
            } else {
                invisible();
            }
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Animates back to scroll position 0.
        int startY = getScrollY();
        startScrollY(startY, -getScrollY());
    }

    public void scrollToBottom() {
        int startY = getScrollY();
        // The target is borderBottom + boundMarginBottom - height. For example, 3000 + 30 - 1000
        // gives 2030; for content shorter than the view the target is negative, and startScrollY
        // clamps it to 0.
        startScrollY(startY, borderBottom + boundMarginBottom - getHeight() - getScrollY());
    }

    /**
     * Adjusts a planned offset so the magical view does not straddle the new viewport edge. If it
     * would straddle the top while scrolling down, the top moves to its bottom and it is reported
     * invisible; while scrolling up, its top is placed a top margin below the viewport top. If it
     * would straddle the bottom while scrolling up, the bottom stops at its top and it is reported
     * invisible. Otherwise dy is returned unchanged, as it always is when there is no magical
     * view.
     */
    private int magicalViewLocationCheckY(int dy) {
        if (magicalView == null) return dy;
        int magicalViewTop = (int) magicalView.getY();
        int magicalViewHeight = magicalView.getHeight();
        int magicalViewBottom = magicalViewTop + magicalViewHeight;
        int mStartY = getScrollY() + dy;
        int scrHeight = getHeight();
        int mEndY = mStartY + scrHeight;
        if (magicalViewTop < mStartY && magicalViewBottom > mStartY) {//如果magicalViewTop在顶部出屏幕了
            if (dy > 0) {
                // For example, scrollY 0, height 1000, a magical view from 400 to 800 and dy 500
                // put the new top at 500, inside it, so dy becomes 800.
                dy = magicalViewBottom - getScrollY();
                invisible();
            } else if (dy < 0) {
                dy = magicalViewTop - getScrollY() - boundMarginTop;
            }
        } else if (magicalViewTop < mEndY && magicalViewBottom > mEndY) {//如果magicalViewBottom在底部出屏幕了
            if (dy < 0) {
                dy = magicalViewTop - (getScrollY() + getHeight());
                invisible();
            }
        }
        return dy;
    }

    /**
     * Uses inclusive edges for the window shifted by dy, unlike the strict test in computeScroll,
     * and returns false when no magical view is set.
     */
    private boolean magicViewIsFullVisible(int dy) {
        int magicalViewTop = 0, magicalViewBottom = 0, mStartY = 0, mEndY = 0;
        if (magicalView == null) return false;
        magicalViewTop = (int) magicalView.getY();
        int magicalViewHeight = magicalView.getHeight();
        magicalViewBottom = magicalViewTop + magicalViewHeight;
        int scrStartY = getScrollY();
        mStartY = scrStartY + dy;
        int scrHeight = getHeight();
        mEndY = mStartY + scrHeight;
        boolean fullInTop = magicalViewTop >= mStartY;
        boolean fullInBottom = magicalViewBottom <= mEndY;
        if (fullInTop && fullInBottom) {
            return true;
        } else {
            return false;
        }
    }

    public boolean magicViewIsFullVisible() {
        return magicViewIsFullVisible(0);
    }

    private int reversSize(int x) {
        // The value is scaled in float and truncated toward zero, so the 1-pixel placeholder can
        // become 0 when the ratio is below 1.
        int width = (int) (x * 1.0f / com.zhy.autolayout.d.a.g().d() * com.zhy.autolayout.d.a.g().b());
        return width;
    }

    private void updateBorderParams(int x, int y, int width, int height) {
        x = reversSize(x);
        y = reversSize(y);
        width = reversSize(width);
        height = reversSize(height);
        ViewGroup.LayoutParams params = new a.a_2(width, height, x, y);
        borderLineView.setLayoutParams(params);
    }

    /**
     * Furthest right child edge seen in any layout pass.
     */
    public int getBorderRight() {
        return borderRight;
    }

    public int getBorderBottom() {
        return this.borderBottom;
    }

    public void setAnimatorDuration(int animatorDuration) {
        this.animatorDuration = animatorDuration;
    }

    public int getAnimatorDuration() {
        return this.animatorDuration;
    }

    /**
     * Values set here are stored as given, without the b.a pass the XML margins get.
     */
    public void setBoundMarginBottom(int marginBottom) {
        this.boundMarginBottom = marginBottom;
    }

    public int getBoundMarginBottom() {
        return this.boundMarginBottom;
    }

    public void setBoundMarginTop(int marginTop) {
        this.boundMarginTop = marginTop;
    }

    public int getBoundMarginTop() {
        return this.boundMarginTop;
    }

    /**
     * Null turns off the magical offset checks and the visibility reports from computeScroll.
     */
    public void setMagicalView(View view) {
        magicalView = view;
    }

    public View getMagicalView() {
        return magicalView;
    }

    /**
     * Notifies on a state change, or when forced or during a touch. The listener is not
     * null-checked here; computeScroll, its only caller, checks it first.
     */
    private void visible() {
        if (Visibility != MagicalViewVisibility.VISIBLE || forceCallbackMagicViewVisible || touching) {
            magicalViewVisibleListener.magicalViewVisible(magicalView);
        }
        Visibility = MagicalViewVisibility.VISIBLE;
        forceCallbackMagicViewVisible = false;
    }

    /**
     * The listener is null-checked because autoScrollY and magicalViewLocationCheckY also call
     * this.
     */
    private void invisible() {
        if (magicalViewVisibleListener != null
                && (Visibility != MagicalViewVisibility.INVISIBLE || forceCallbackMagicViewVisible || touching)) {
            magicalViewVisibleListener.magicalViewInVisible(magicalView);
        }
        Visibility = MagicalViewVisibility.INVISIBLE;
        forceCallbackMagicViewVisible = false;
    }


    /**
     * Returns the child one index before the last focused child, or child 0 when that index was 0,
     * and null before any child has gained focus. For example, a recorded index of 3 returns child
     * 2.
     */
    public View getLastFocusView() {
        View focusView = null;
        if (focusViewIndex >= 0 && focusViewIndex <= getChildCount()) {
            int index = (focusViewIndex > 0) ? focusViewIndex - 1 : 0;
            focusView = getChildAt(index);
        }
        return focusView;
    }

    /**
     * Re-adds the border view after clearing, so it stays a child and can still be drawn over
     * focused children.
     */
    public void removeAllViewAddBorder() {
        removeAllViews();
        addBorderView();
    }

    public void setMagicalViewVisibleListener(MagicalViewVisibleListener magicalViewVisibleListener) {
        this.magicalViewVisibleListener = magicalViewVisibleListener;
    }

    public void setForceCallbackMagicViewVisible(boolean force) {
        forceCallbackMagicViewVisible = force;
    }

    public void setBoundaryNextFocusNullListener(BoundaryNextFocusNullListener boundaryNextFocusNullListener) {
        this.boundaryNextFocusNullListener = boundaryNextFocusNullListener;
    }

    /**
     * Called from onFocusChange with the focused child, once for each direction in which no focus
     * target exists.
     */
    public interface BoundaryNextFocusNullListener {
        void boundaryNullUp(View view);

        void boundaryNullLeft(View view);

        void boundaryNullRight(View view);
    }


    public interface MagicalViewVisibleListener {
        void magicalViewVisible(View magicalView);

        void magicalViewInVisible(View magicalView);
    }

    public enum MagicalViewVisibility {
        VISIBLE, INVISIBLE
    }

    /**
     * Radius and margin from a focused child go through b.a before reaching the border view, and
     * its large animation runs on the border view.
     */
    public interface ColorBorder {
        String getCornerType();

        String getBorderColor();

        int getRadius();

        int getMargin();

        Animator getBorderViewLargeAnim();

        Animator getBorderViewSmallAnim();
    }
}
