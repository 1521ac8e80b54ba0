/*
 * A linear layout that can take focus in touch mode only while the window is out of touch mode.
 * The listener is added on attach and removed on detach, so it is registered only while the view
 * is attached and the tree observer does not keep a detached view.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.zhy.autolayout.AutoLinearLayout;

public class CubeFocusLinearLayout extends AutoLinearLayout {
    private final ViewTreeObserver.OnTouchModeChangeListener mTouchModeListener =
            isInTouchMode -> setFocusableInTouchMode(!isInTouchMode);

    public CubeFocusLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private void registerTouchModeListener() {
        getViewTreeObserver().addOnTouchModeChangeListener(mTouchModeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTouchModeListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnTouchModeChangeListener(mTouchModeListener);
        super.onDetachedFromWindow();
    }
}
