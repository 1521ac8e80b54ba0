package com.jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for WaveLineView (com.jaygoo.widget.wlv, not served): moving sine lines whose height
 * follows the volume (0 to 100). c() starts the motion, d() stops it and b() releases the view;
 * b() may be called from any thread.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile boolean running;
    private int volume;
    private float phase;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void c() {
        running = true;
        postInvalidateOnAnimation();
    }

    public void d() {
        running = false;
    }

    public void b() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Three lines of falling height; each line fades out towards both ends.
        for (int line = 1; line <= 3; line++) {
            float amplitude = middle * volume / 100f / line;
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                double t = x * 1.0 / width;
                float y = (float) (middle + amplitude * Math.sin(Math.PI * t) * Math.sin(4 * Math.PI * t + phase * line));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setAlpha(255 / line);
            canvas.drawPath(path, paint);
        }
        if (running) {
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
