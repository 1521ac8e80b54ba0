/*
 * Image view that puts off its Glide load until it is laid out or shown, and drops the load again
 * when hidden, while carrying the same ColorBorder styling values as the other tiles. The setters
 * only record a URL or drawable plus request options. loadImage reads them and clearImage undoes
 * the load, and the loaded flag turns each into a no-op when repeated. onDisplayHint and onLayout
 * decide when these run, and onLayout skips loading for an item that hangs below the bottom of its
 * BoundaryLessLayout.
 */
package com.calnovo.epg.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;

public class ColorBorderImageView extends AppCompatImageView implements BoundaryLessLayout.ColorBorder{

    private Drawable drawable;
    private String imageUrl;

    private RequestOptions requestOptions;
    private boolean loaded;

    private int radius;
    private String borderColor;
    private int margin;
    private String cornerType;

    public ColorBorderImageView(Context context) {
        super(context);
    }

    public ColorBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the source; while loaded is already true, a new source is not shown until
     * clearImage resets the flag.
     */
    public void setDrawableSource(Drawable drawable, RequestOptions requestOptions){
        this.drawable = drawable;
        this.requestOptions = requestOptions;
    }

    public void setUrlSource(String imgUrl, RequestOptions requestOptions){
        this.imageUrl = imgUrl;
        this.requestOptions = requestOptions;
    }

    /**
     * Cancels this view's Glide request and sets resource 0 so no image remains, letting the next
     * loadImage start over.
     */
    private void clearImage() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Glide.with(getContext()).clear(this);
        setImageResource(0);
    }

    private void loadImage() {
        if (loaded) {
            return;
        }
        // Set before the source checks, so even with no usable source later calls return early
        // until clearImage runs.
        loaded = true;
        // A non-empty URL wins over a drawable, and both paths need non-null request options.
        if(!TextUtils.isEmpty(imageUrl) && requestOptions != null){
            Glide.with(getContext())
                    .load(imageUrl).apply(requestOptions).into(this);
        }else{
            if(drawable != null && requestOptions != null){
                Glide.with(getContext())
                        .load(drawable).apply(requestOptions).into(this);
            }
        }
    }

    @Override
    public String getBorderColor() {
        return borderColor;
    }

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

    private int displayHint = 0; // 0: View.VISIBLE; 4: View.INVISIBLE
    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
        displayHint =  hint;
        // Other hints, such as GONE, are stored but neither load nor clear.
        if(displayHint == View.VISIBLE) {
            loadImage();
        } else if(displayHint == View.INVISIBLE) {
            clearImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(getParent() instanceof FocusableEpgItemView &&
                getParent().getParent() instanceof BoundaryLessLayout){
            // Inside that parent chain a tile whose last hint was not VISIBLE does not load here.
            // Example: with the container measured 720 high, an item at y 600 loads, while one at
            // y 720 or more waits for a later layout or a visible hint.
            if(displayHint != View.VISIBLE) return;
            int recyclerHeight = ((BoundaryLessLayout) getParent().getParent()).getMeasuredHeight();
            com.zhy.autolayout.a.a_2 params = (com.zhy.autolayout.a.a_2) ((FocusableEpgItemView) getParent()).getLayoutParams();
            if(params.y >= recyclerHeight) return;
        }
        // Any other parent chain loads on every layout, and the loaded flag keeps that to one
        // request.
        loadImage();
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
