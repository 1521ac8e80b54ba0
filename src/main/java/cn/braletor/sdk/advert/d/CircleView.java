/*
 * Draws a black anti-aliased circle, centred in the view on a transparent background, sized to fit
 * the shorter side.
 */
package cn.braletor.sdk.advert.d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        Paint p= new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        int w = getWidth(),h = getHeight();
        // The radius is half the shorter side, so a 100x60 view gives r = 30 centred at (50, 30).
        int r = w>h?h/2:w/2;
        canvas.drawCircle(w/2,h/2,r,p);
    }
}
