/*
 * Draws a badge bitmap at the top-right corner of a radio button while it is checked. The bitmap
 * is decoded and scaled when the view is attached and recycled when it is detached, so it is
 * rebuilt on the next attach. Its corner position is computed from the view width in
 * onSizeChanged.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import cn.calnovo.karaoke.box.utils.BitmapUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.e.b;

public class SubscriptRadioButton extends AppCompatRadioButton {

    private Bitmap subscriptBitmap;
    private Paint paint;

    private float bitmapX;
    private float bitmapY;

    public SubscriptRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    private void prepareResources(){
        if (subscriptBitmap == null) {
            // Decoding yields null on failure, and the draw path checks for that.
            subscriptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_music_choose);
            if (subscriptBitmap != null) {
                subscriptBitmap = BitmapUtils.scaleBitmap(subscriptBitmap, b.a());
            }
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareResources();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (subscriptBitmap != null && !subscriptBitmap.isRecycled()) {
            // Cleared after recycling so prepareResources decodes a fresh copy on reattach.
            subscriptBitmap.recycle();
            subscriptBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is never drawn.
        if (isChecked() && subscriptBitmap != null && !subscriptBitmap.isRecycled()) {
            canvas.drawBitmap(subscriptBitmap, bitmapX, bitmapY, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Without a loaded bitmap the position keeps its previous values; otherwise the bitmap's
        // right edge sits on the view's right edge at the top.
        if (subscriptBitmap != null) {
            bitmapX = w - subscriptBitmap.getWidth();
            bitmapY = 0;
        }
    }
}
