/*
 * A check box whose compound drawables follow its checked and pressed state and are rescaled for
 * screen density. For each side it keeps the first non-null drawable it is given; on every call it
 * sets that drawable to the current view state, takes its current frame and passes that frame,
 * after BitmapUtils.scaleDrawableForDensity, to the superclass. drawableStateChanged repeats this
 * on each state change so the shown frame matches the new state.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.calnovo.karaoke.box.utils.BitmapUtils;

public class DrawableCheckBox extends AppCompatCheckBox {
    /**
     * Original drawables kept per side; once a side is cached, later arguments for it only decide
     * whether the side is shown (non-null) or cleared (null).
     */
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // getCompoundDrawables returns the scaled frames, but only their null-ness matters here,
        // because the cached originals are rendered again.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null){
            if (leftDrawable == null) leftDrawable = left;
            // setState and getCurrent pick the frame matching the current state, for example the
            // checked image of a state list.
            leftDrawable.setState(getDrawableState());
            left = BitmapUtils.scaleDrawableForDensity(leftDrawable.getCurrent(), getResources());
        }
        if (top != null){
            if (topDrawable == null) topDrawable = top;
            topDrawable.setState(getDrawableState());
            top = BitmapUtils.scaleDrawableForDensity(topDrawable.getCurrent(), getResources());
        }
        if (right != null){
            if (rightDrawable == null) rightDrawable = right;
            rightDrawable.setState(getDrawableState());
            right = BitmapUtils.scaleDrawableForDensity(rightDrawable.getCurrent(), getResources());
        }
        if (bottom != null){
            if (bottomDrawable == null) bottomDrawable = bottom;
            bottomDrawable.setState(getDrawableState());
            bottom = BitmapUtils.scaleDrawableForDensity(bottomDrawable.getCurrent(), getResources());
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    protected DrawableCheckBox() {
        super(null);
    }

    public DrawableCheckBox(Context context) {
        super(context);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
