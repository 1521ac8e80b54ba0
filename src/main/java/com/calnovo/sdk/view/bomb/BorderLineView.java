/*
 * A View that draws a stroked, rounded border over its own bounds only while willDrawBorder is
 * set. It passes the shape to BoundaryBorder and parses the colour string on every draw.
 */
package com.calnovo.sdk.view.bomb;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.zhy.autolayout.e.b;

public class BorderLineView extends View {
    private Paint paintBorder = new Paint();
    private boolean willDrawBorder = false;
    /**
     * Records whether the last onDraw drew a border, so setWillDrawBorder invalidates only when
     * the requested state differs.
     */
    private boolean hasBorder = false;
    private int radius;
    private String borderColor;
    private String cornerType;
    private int margin;
    private BoundaryBorder boundaryBorder = new BoundaryBorder();
    private Animator animator;
    public BorderLineView(Context context) {
        super(context);
        paintBorder.setColor(0xFFFFFFFF);
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(4 * b.a());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int backgroundColor;
        if (boundaryBorder != null && willDrawBorder){
            // A null or empty colour falls back to white and is stored. An unparseable string also
            // draws white but keeps its value, so it fails to parse again on each draw.
            if (TextUtils.isEmpty(borderColor)){
                borderColor = "#FFFFFF";
            }
            try {
                backgroundColor = Color.parseColor(borderColor);
            } catch (Exception e) {
                e.printStackTrace();
                backgroundColor = 0xFFFFFFFF;
            }
            paintBorder.setColor(backgroundColor);
            boundaryBorder.drawRoundRect(canvas,paintBorder,getWidth(),getHeight(),cornerType,radius,2 * b.a());
            hasBorder = true;
        } else {
            hasBorder = false;
        }
    }

    public void setWillDrawBorder(boolean willDrawBorder) {
        this.willDrawBorder = willDrawBorder;
        // Redraws only on a change, for example true after a draw that had no border, or false
        // after a draw that had one.
        if ((willDrawBorder && !hasBorder)
                ||(!willDrawBorder && hasBorder)){
            invalidate();
        }
    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setBorderColor(String color){
        this.borderColor = color;
    }

    public void setCornerType(String cornerType) {
        this.cornerType = cornerType;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    /**
     * Ends the animator and clears its target before dropping the reference; with no animator set,
     * it only clears the field.
     */
    public void animatorClean(){
        if (animator != null){
            animator.end();
            animator.setTarget(null);
        }
        animator = null;
    }
}
