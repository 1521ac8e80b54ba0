package com.calnovo.sdk.view.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * Brings a child to the front by drawing it last, without moving it in the child list (which
 * would change the focus order).
 */
public class WidgetTvViewBring {
    private int position = -1;

    /**
     * The parent must have children drawing order enabled.
     */
    public WidgetTvViewBring(ViewGroup parent) {
    }

    public void bringChildToFront(ViewGroup parent, View child) {
        position = parent.indexOfChild(child);
        parent.invalidate();
    }

    /**
     * The front child and the last one swap places in the drawing order.
     */
    public int getChildDrawingOrder(int childCount, int i) {
        if (position < 0 || position >= childCount) return i;
        if (i == childCount - 1) return position;
        return i == position ? childCount - 1 : i;
    }
}
