package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoLinearLayout;

/**
 * The layout may take focus in touch mode only while the device is not in touch mode, so a tap
 * does not move focus onto it.
 */
public class CubeFocusLinearLayout extends AutoLinearLayout {
    public CubeFocusLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        registerTouchModeListener();
    }

    private void registerTouchModeListener() {
        getViewTreeObserver().addOnTouchModeChangeListener(isInTouchMode -> setFocusableInTouchMode(!isInTouchMode));
    }
}
