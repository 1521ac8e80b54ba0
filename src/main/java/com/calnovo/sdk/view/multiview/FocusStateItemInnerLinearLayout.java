/*
 * A linear layout that acts as a focusable inner control of a grid item when that control is a
 * group of views rather than a single image. It keeps the same navigation data as the other inner
 * views: left and right neighbour ids from layout attributes, plus the owning item view and its
 * position. It draws no focus state itself, because both drawable methods are empty and setChecked
 * only stores a flag. Subclasses can override init and the drawable methods to add their own look.
 */
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnovo.sdk.ui.R;

public class FocusStateItemInnerLinearLayout extends LinearLayout implements IFocusStateItemInnerView {
    private View itemView;
    /**
     * -1 until the adapter binds this control to an item.
     */
    private int position = -1;
    private int leftViewId;
    private int rightViewId;
    private boolean isChecked;

    public FocusStateItemInnerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //这里进行view的赋值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemInner);
        // A missing attribute gives -1, which the adapter reads as no neighbour on that side.
        leftViewId = attributes.getResourceId(R.styleable.ItemInner_focus_left, -1);
        rightViewId = attributes.getResourceId(R.styleable.ItemInner_focus_right, -1);
        attributes.recycle();
        // Runs inside the constructor after the attributes are read. An override therefore runs
        // before the subclass's own field initialisers.
        init();
    }

    protected void init() {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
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
    }

    @Override
    public void setDefaultDrawable() {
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
        this.isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
}
