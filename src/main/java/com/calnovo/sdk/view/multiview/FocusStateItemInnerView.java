/*
 * An image view used as a focusable inner control of a grid item that shows its focus state only
 * through its background. Layout attributes give the left and right neighbour ids and the default
 * and focused background resources. The adapter switches between these backgrounds with
 * setDefaultDrawable and setFocusDrawable as focus moves. It keeps no checked state: setChecked
 * does nothing and isChecked always returns false.
 */
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calnovo.sdk.ui.R;

public class FocusStateItemInnerView extends ImageView implements IFocusStateItemInnerView {

    private View itemView;
    private int position = -1;
    private int leftViewId;
    private int rightViewId;
    private int defaultDrawableId;
    private int focusDrawableId;

    public FocusStateItemInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //这里进行view的赋值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemInner);
        leftViewId = attributes.getResourceId(R.styleable.ItemInner_focus_left, -1);
        rightViewId = attributes.getResourceId(R.styleable.ItemInner_focus_right, -1);
        // Both backgrounds fall back to a platform drawable rather than 0, so the two drawable
        // methods always have a resource to load.
        defaultDrawableId = attributes.getResourceId(R.styleable.ItemInner_default_drawable, android.R.drawable.screen_background_dark_transparent);
        focusDrawableId = attributes.getResourceId(R.styleable.ItemInner_focus_drawable, android.R.drawable.screen_background_dark_transparent);
        attributes.recycle();
        // Starts with the default background, so the control is drawn as unfocused before the
        // adapter first touches it.
        setDefaultDrawable();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getLeftViewId() {
        return leftViewId;
    }

    @Override
    public int getRightViewId() {
        return rightViewId;
    }

    @Override
    public void setFocusDrawable() {
        setBackground(ContextCompat.getDrawable(getContext(), focusDrawableId));
    }

    @Override
    public void setDefaultDrawable() {
        setBackground(ContextCompat.getDrawable(getContext(), defaultDrawableId));
    }

    @Override
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setLeftViewId(int leftViewId) {
        this.leftViewId = leftViewId;
    }

    @Override
    public void setRightViewId(int rightViewId) {
        this.rightViewId = rightViewId;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
