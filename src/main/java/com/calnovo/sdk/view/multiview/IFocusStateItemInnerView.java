package com.calnovo.sdk.view.multiview;

import android.view.View;

/**
 * A focusable view inside a FocusStateMultiColumnView item, with the ids of its left and right
 * neighbours.
 */
public interface IFocusStateItemInnerView {

    View getView();

    View getItemView();

    void setItemView(View itemView);

    int getPosition();

    void setPosition(int position);

    int getLeftViewId();

    void setLeftViewId(int leftViewId);

    int getRightViewId();

    void setRightViewId(int rightViewId);

    void setFocusDrawable();

    void setDefaultDrawable();

    boolean isChecked();

    void setChecked(boolean checked);
}
