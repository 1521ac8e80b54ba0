/*
 * Frame layout that lets an outside listener see key and touch events before its own children do.
 * Each dispatch method asks its listener first and falls back to the normal view dispatch only
 * when no listener is set or the listener returns false.
 */
package cn.calnovo.karaoke.box.player.advise;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zhy.autolayout.AutoFrameLayout;

public class DispatchFrameLayout extends AutoFrameLayout {

    private DispatchKeyListener keyListener;
    private DispatchTouchListener touchListener;
    public DispatchFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result from the listener consumes the event, so super never runs and children
        // never receive it; passing null to a setter restores default dispatch.
        return (keyListener != null && keyListener.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return (touchListener != null && touchListener.dispatchTouchEvent(event)) || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();

    }

    public void setDispatchEventListener(DispatchKeyListener listener) {
        this.keyListener = listener;
    }

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        this.touchListener = listener;
    }

    public interface DispatchKeyListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    public interface DispatchTouchListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }
}
