/*
 * Base popup that dismisses itself after a stretch without input and remembers which view last
 * gained focus. Its layout is inflated into a DispatchFrameLayout that hands key and touch events
 * to this class. Each key-down, touch and show calls reset on a 30-second DelayTask, whose run
 * dismisses the window only when autoDismiss is set. Subclasses register this class as a focus
 * listener and read focusedView, which every show clears.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import cn.calnovo.karaoke.box.player.advise.DispatchFrameLayout;

import common.base.core.utils.DelayTask;

/**
 * 抽象出 公共popupMenu
 */
public class TimedPopupWindow extends PopupWindow implements DispatchFrameLayout.DispatchKeyListener, DispatchFrameLayout.DispatchTouchListener, View.OnFocusChangeListener {
    // 30秒消失
    protected Context context;
    private DelayTask idleTimer;
    protected View focusedView = null;

    private boolean autoDismiss;

    public TimedPopupWindow(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, true);
    }

    public TimedPopupWindow(Context context, @LayoutRes int layoutId, boolean autoDismiss) {
        super(context);
        this.context = context;
        this.autoDismiss = autoDismiss;
        // autoDismiss is checked when the timer fires, not when it is scheduled, so the timer
        // still runs when dismissal is turned off.
        idleTimer = new DelayTask(30000L) {
            @Override
            public void run() {
                if (TimedPopupWindow.this.autoDismiss) {
                    TimedPopupWindow.this.dismiss();
                }
            }
        };
        // Inflating with a root and no attach flag attaches the layout to the new
        // DispatchFrameLayout and returns that root, which is what makes the cast below valid.
        View layout = LayoutInflater.from(context).inflate(layoutId, new DispatchFrameLayout(context));
        DispatchFrameLayout frameLayout = (DispatchFrameLayout) layout;
        frameLayout.setDispatchEventListener(this);
        frameLayout.setDispatchTouchListener(this);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }


    @Override
    public void dismiss() {
        // Cancelling first keeps a pending timer from firing on a closed window; subclasses that
        // override dismiss must call this version.
        idleTimer.cancel();
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        idleTimer.reset(true);
        focusedView = null; // reset focused view.
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        idleTimer.reset(true);
        focusedView = null; // reset focused view.
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 遥控按键，重置延时回收器
            idleTimer.reset(true);
        }
        // This listener never claims the event; it only resets the timer.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        idleTimer.reset(true);
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus loss is ignored, so focusedView keeps the last view that gained focus until
            // the next show clears it.
            focusedView = v;
        }
    }
}
