/*
 * Hosts one LoadingIndicator drawable, sized to the area inside the padding, and animates it by
 * asking for another frame from every draw.
 */
package cn.calnovo.karaoke.box.view.avloading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.calnovo.karaoke.box.view.avloading.indicators.LoadingIndicator;

/**
 * Draws its indicator inside the padding and keeps redrawing it while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private LoadingIndicator indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(LoadingIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator == null) return;
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        indicator.draw(canvas);
        // This request keeps frames coming for as long as the view is drawn; with no indicator
        // set, the early return skips it and the frames stop.
        postInvalidateOnAnimation();
    }
}
