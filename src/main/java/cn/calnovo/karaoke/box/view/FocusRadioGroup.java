/*
 * A D-pad radio group in which the checked button also carries the selected state while the group
 * has focus, and arrow keys move the check itself. onKeyDown follows the checked button's
 * next-focus ids and clicks the target instead of moving focus.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zhy.autolayout.widget.AutoRadioGroup;

public class FocusRadioGroup extends AutoRadioGroup {

    private int orientation;

    public FocusRadioGroup(Context context) {
        this(context, null);
    }

    public FocusRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here, so later orientation changes are not seen by onKeyDown.
        orientation = getOrientation();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // -1 means no button is checked, so there is nothing to mark.
            if (getCheckedRadioButtonId() == -1) {
                return;
            }
            if (findViewById(getCheckedRadioButtonId()) == null) {
                return;
            }
            findViewById(getCheckedRadioButtonId()).setSelected(true);
        } else {
            if (getCheckedRadioButtonId() == -1) {
                return;
            }
            if (findViewById(getCheckedRadioButtonId()) == null) {
                return;
            }
            findViewById(getCheckedRadioButtonId()).setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int currRadioBtnId = getCheckedRadioButtonId();
        if (currRadioBtnId == -1) {
            return super.onKeyDown(keyCode, event);
        }
        View currCheckView = findViewById(currRadioBtnId);
        int nextFocusId = -1;
        // Up and down are followed only in a vertical group; left and right work in either
        // orientation.
        if (orientation == VERTICAL) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                nextFocusId = currCheckView.getNextFocusUpId();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                nextFocusId = currCheckView.getNextFocusDownId();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            nextFocusId = currCheckView.getNextFocusLeftId();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocusId = currCheckView.getNextFocusRightId();
        }
        // An unset next-focus id is -1, and an id not found inside this group is ignored; both
        // fall back to the default key handling.
        if (-1 != nextFocusId && findViewById(nextFocusId) != null) {
            currCheckView.setSelected(false);
            // performClick checks the target button. The old button loses the selected state and
            // the new one gains it, and returning true consumes the key.
            findViewById(nextFocusId).performClick();
            findViewById(nextFocusId).setSelected(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
