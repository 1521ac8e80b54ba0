/*
 * Draws a filled rounded rectangle or circle with a drop shadow and is used as a view background.
 * A Builder collects shape, colors, radii and offsets over its defaults, and apply installs the
 * result on a view with a software layer. setBounds shrinks the drawing area by the shadow radius
 * and shifts it against the offset so the blurred, shifted shadow fits inside the bounds. draw
 * then paints a shadow pass and a fill pass over that area.
 */
package cn.calnovo.karaoke.box.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {
    private Paint paint;
    private RectF bounds;
    private int shadowRadius;
    private int shadowDx, shadowDy;
    private int[] colors;
    private int cornerRadius;
    private int shape; // 1：圆角矩形  非1：圆形

    /**
     * 阴影 Drawable
     *
     * @param shape        形状 1: rect; notrect=circle
     * @param fillColor    填充颜色 多于一个元素时渐变
     * @param cornerRadius 圆角 px, 仅 shape 为 1 时有效
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径 px
     * @param shadowDx     阴影x偏移量 px
     * @param shadowDy     阴影y偏移量 px
     */
    private ShadowDrawable(int shape, int[] fillColor, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this.shape = shape;

        this.colors = fillColor;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        // This paint stays transparent and carries the shadow layer, so the first draw pass adds
        // the shadow rather than a filled shape; setAlpha and setColorFilter change only this
        // paint.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }


    public static void apply(@NonNull View view, int shape, int fillColor, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        ShadowDrawable drawable = new Builder()
                .setShape(shape)
                .setFillColor(fillColor)
                .setCornerRadius(cornerRadius)
                .setShadowColor(shadowColor) // 0x4d000000
                .setShadowRadius(shadowRadius)
                .setOffsetX(shadowDx)
                .setOffsetY(shadowDy)
                .build();

        // The software layer lets the paint's shadow layer render for these shapes; the view's
        // existing background is replaced.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A new fill paint is created on every draw, so alpha and color filter settings never
        // reach the fill. draw needs setBounds to have run first, because bounds is only created
        // there.
        Paint mPaint = new Paint();
        if (colors != null) {
            if (colors.length == 1) {
                mPaint.setColor(colors[0]);
            } else {
                // With several colors the gradient runs horizontally from the left to the right
                // edge of the inset area; both end points share one y, so only the x positions
                // matter.
                mPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }

        }
        mPaint.setAntiAlias(true);
        if (shape == 1) { // 圆角矩形
            // The shadow pass is drawn first so the fill covers the shape and only the shifted,
            // blurred edge around it remains visible.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, mPaint);
        } else {
            // The diameter is the shorter side of the inset area, centered, so non-square bounds
            // give a circle touching the two shorter sides.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Example: bounds 0,0,100,60 with radius 18, dx 0 and dy 4 give an area from 18,14 to
        // 82,38; the shadow moved down 4 and blurred by 18 then spans 0,0 to 100,60, exactly the
        // given bounds.
        bounds = new RectF(
                left + shadowRadius - shadowDx,
                top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx,
                bottom - shadowRadius - shadowDy
        );
    }

    /**
     * The instance initializer further down runs before this constructor body, so shape, radii and
     * shadow color get their defaults there, and the offsets and fill array are set twice.
     */
    public static class Builder {
        public Builder() {
            offsetX = 0;
            offsetY = 0;
            fillColors = new int[1];
            fillColors[0] = Color.TRANSPARENT;
        }

        /**
         * 阴影颜色
         */
        private int shadowColor;
        /**
         * 圆角 px
         */
        private int cornerRadius;
        /**
         * 阴影半径 px
         */
        private int shadowRadius;
        /**
         * 填充颜色 默认透明 如果 fillColors为1元素则使用单色；为2元素则渐变
         */
        private int[] fillColors;
        /**
         * x轴偏移量 (px)
         */
        private int offsetX;
        /**
         * y轴偏移量 (px)
         */
        private int offsetY;

        /**
         * 形状
         */
        private int shape;

        public Builder setFillColor(int fillColor_int) {
            // Only the first slot of the one-element array is written, so drawables from this
            // builder always get a single fill color. The array goes to the drawable without a
            // copy, so calling this after build also changes that drawable's fill.
            fillColors[0] = fillColor_int;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(shape, fillColors, cornerRadius, shadowColor, shadowRadius, offsetX, offsetY);
        }
        {
            offsetX = 0;
            offsetY = 0;
            shape = 1;
            shadowRadius = 18;
            shadowColor = Color.parseColor("#4d000000");
            cornerRadius = 12;
            fillColors = new int[1];
            fillColors[0] = Color.TRANSPARENT;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }
    }
}
