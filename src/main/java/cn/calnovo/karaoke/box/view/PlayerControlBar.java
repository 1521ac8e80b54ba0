/*
 * Slides the bar out of its own bounds and back by animating its scroll offset with a Scroller.
 * hide() and show() start a 400 ms scroll between 0 and minus the bar height taken at layout.
 * invalidate() then drives computeScroll() frame by frame, and when a run ends the listener hears
 * the final shown state once. The bar counts as shown whenever its scroll Y is not exactly minus
 * its height.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.zhy.autolayout.AutoLinearLayout;

public class PlayerControlBar extends AutoLinearLayout {
    public interface BarVisibleListener {
        void onBarVisibleChanged(boolean isShow);
    }

    private Scroller scroller;
    /**
     * True while a scroll run is producing frames, so computeScroll reports a finished run only
     * once.
     */
    private boolean scrolling;
    private int duration = 400;
    private int barHeight;

    private BarVisibleListener visibleListener;

    public PlayerControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the default will-not-draw flag of a ViewGroup so this layout draws itself.
        setWillNotDraw(false);
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
    }

    private void stopScroll() {
        if (!scroller.isFinished())
            scroller.abortAnimation();
    }

    public void hide() {
        if (!isBarShown())
            return;

        stopScroll();
        // Starts from offset 0 whatever the current position; with barHeight 120 the scroll Y runs
        // from 0 to -120 over 400 ms.
        scroller.startScroll(0, 0, 0, -barHeight, duration);
        invalidate();
    }

    public void show() {
        // Proceeds only when the bar is hidden or still moving toward -barHeight; a bar that has
        // finished showing, or is already heading to 0, is left alone.
        if (isBarShown() && (scroller.isFinished() || scroller.getFinalY() != -barHeight))
            return;

        stopScroll();
        scroller.startScroll(0, -barHeight, 0, barHeight, duration);
        invalidate();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrolling = true;
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            // Fires only on the first idle frame after a run, then clears the flag so later
            // redraws stay quiet.
            if (visibleListener != null && scrolling)
                visibleListener.onBarVisibleChanged(isBarShown());

            scrolling = false;
        }
    }

    public boolean isBarShown() {
        return getScrollY() != -barHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Before the first layout barHeight is 0, so a bar at rest reports not shown and hide()
        // does nothing.
        barHeight = getMeasuredHeight();
    }

    public void setmBarVisibleListener(BarVisibleListener mBarVisibleListener) {
        this.visibleListener = mBarVisibleListener;
    }
}
