/*
 * Draws a white open arc with a 6 px stroke whose start angle comes from the uptime clock, so any
 * draw call shows the ring at its current turn without stored animation state.
 */
package cn.calnovo.karaoke.box.view.avloading.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A three-quarter ring that turns once a second; AVLoadingIndicatorView redraws it while shown.
 */
public class LoadingIndicator extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public LoadingIndicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    public void draw(Canvas canvas) {
        ring.set(getBounds());
        // Insets by half the stroke width so the stroke stays inside the bounds.
        ring.inset(3, 3);
        // Start angle is (ms mod 1000) × 0.36, from 0 up to 359.64 degrees. At 250 ms into a
        // second it starts at 90 and sweeps 270.
        canvas.drawArc(ring, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
