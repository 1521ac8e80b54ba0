/*
 * An image view that acts as a focusable inner control inside a grid item. Layout attributes give
 * the ids of its left and right neighbours for D-pad moves, its checked and unchecked images, and
 * its default and focused backgrounds. The adapter swaps the background through setDefaultDrawable
 * and setFocusDrawable, and setChecked swaps the foreground image. The owning item view and its
 * position are stored so that a click can be reported against its item.
 */
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.calnovo.sdk.ui.R;

/**
 * FocusStateItemInnerImageView为支持选中图标切换的实现类
 */
public class FocusStateItemInnerImageView extends AppCompatImageView implements IFocusStateItemInnerView {

    /**
     * Root view of the item that holds this control. The adapter sets it on each bind and passes
     * it back in click callbacks.
     */
    private View itemView;
    /**
     * Adapter position of that item, or -1 until the adapter binds this control.
     */
    private int position = -1;
    /**
     * Ids of the inner controls reached by D-pad left and right. -1 means no neighbour on that
     * side, and the adapter then leaves the key to the grid.
     */
    private int leftViewId;
    private int rightViewId;
    private int defaultDrawableId;
    private int focusDrawableId;
    private int checkDrawableId;
    private boolean isChecked;
    //默认背景和获取焦点背景
    private int defaultBackgroundId;
    private int focusBackgroundId;

    public FocusStateItemInnerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //这里进行view的赋值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemInner);
        leftViewId = attributes.getResourceId(R.styleable.ItemInner_focus_left, -1);
        rightViewId = attributes.getResourceId(R.styleable.ItemInner_focus_right, -1);
        // The unchecked image falls back to a transparent colour, so setChecked(false) always has
        // a resource to apply. A check image of 0 makes setChecked(true) keep the current image.
        defaultDrawableId = attributes.getResourceId(R.styleable.ItemInner_default_drawable, android.R.color.transparent);
        focusDrawableId = attributes.getResourceId(R.styleable.ItemInner_focus_drawable, 0);
        checkDrawableId = attributes.getResourceId(R.styleable.ItemInner_check_drawable, 0);
        // The default background also falls back to transparent. A focus background of 0 makes
        // setFocusDrawable do nothing, so the default background stays in place.
        defaultBackgroundId = attributes.getResourceId(R.styleable.ItemInner_default_background, android.R.color.transparent);
        focusBackgroundId = attributes.getResourceId(R.styleable.ItemInner_focus_background, 0);
        // The values have already been copied into fields, so the TypedArray can be recycled here.
        attributes.recycle();
        // Applies the unchecked image at creation so the view starts in a known state.
        setChecked(false);
    }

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
        // If no focus background is configured, the current background is kept.
        if (focusBackgroundId != 0) {
            setBackground(ContextCompat.getDrawable(getContext(), focusBackgroundId));
        }
    }

    @Override
    public void setDefaultDrawable() {
        setBackground(ContextCompat.getDrawable(getContext(), defaultBackgroundId));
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
        isChecked = checked;
        if (checked) {
            // The flag is stored even when no image is configured, so isChecked still reports the
            // last call.
            if (checkDrawableId == 0) return;
            setImageResource(checkDrawableId);
        } else {
            if (defaultDrawableId == 0) return;
            setImageResource(defaultDrawableId);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
}
