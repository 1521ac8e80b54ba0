/*
 * Frame layout that only carries border styling for BoundaryLessLayout: the color, corner type,
 * margin and radius set here are read back through the ColorBorder getters, and no enlarge or
 * shrink animations are offered.
 */
package com.calnovo.epg.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.calnovo.sdk.view.bomb.BoundaryLessLayout;
import com.zhy.autolayout.AutoFrameLayout;

public class AppGroup extends AutoFrameLayout implements BoundaryLessLayout.ColorBorder{
    public AppGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All four values stay at their defaults of 0 or null until a setter runs, and none of them is
     * checked or bounded.
     */
    private int radius;
    private String borderColor;
    private int margin;
    private String cornerType;


    @Override
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Returning null from both animation getters means this group supplies no border scale
     * animations.
     */
    @Override
    public Animator getBorderViewLargeAnim() {
        return null;
    }

    @Override
    public Animator getBorderViewSmallAnim() {
        return null;
    }

    @Override
    public String getCornerType() {
        return cornerType;
    }

    @Override
    public int getMargin() {
        return margin;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setCornerType(String cornerType) {
        this.cornerType = cornerType;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
