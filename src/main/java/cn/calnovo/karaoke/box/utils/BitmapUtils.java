/*
 * Resizes Android bitmaps, rounds their corners, and turns drawables into resized BitmapDrawables.
 * Each resizing path builds a Matrix scale and lets Bitmap.createBitmap resample the source
 * through it with filtering on. Afterwards the bitmap it read from is recycled, which is the
 * caller's input for scaleBitmap and createRoundedBitmap. Drawables are first drawn into a
 * temporary bitmap by drawableToBitmap at their intrinsic size, and only that temporary bitmap is
 * recycled.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return scaleBitmap(bitmap, scale, scale);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        // A null input, or a factor of 1 on both axes, returns the very same object, so the input
        // is recycled only when a new bitmap is actually made.
        if (bitmap == null || (scaleX == 1.0f && scaleY == 1.0f)) {
            return bitmap;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled once the scaled copy exists; for example, scale 0.5 on a 200x100
        // bitmap yields a 100x50 result and leaves the 200x100 input unusable.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    /**
     * Draws the bitmap onto a canvas borderWidth pixels larger in each dimension, clipped to a
     * rounded rectangle with the given corner radius, and strokes that rectangle in borderColor
     * when borderWidth is positive.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int radius, int borderWidth, int borderColor) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width + borderWidth;
        int newHeight = height + borderWidth;
        Matrix matrix = new Matrix();
        // The shader matrix stretches the source to the enlarged size; a 100x100 bitmap with
        // borderWidth 10 is scaled by 1.1 on each axis to cover 110x110.
        matrix.setScale((newWidth * 1.0f) / width, (newHeight * 1.0f) / height);
        Bitmap createBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        float border = borderWidth;
        // The rectangle is inset by borderWidth on every side, so for that 110x110 canvas it spans
        // 10 to 100 on each axis.
        RectF rectF = new RectF(border, border, newWidth - borderWidth, newHeight - borderWidth);
        float cornerRadius = radius;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        if (borderWidth > 0) {
            Paint paint2 = new Paint(1);
            paint2.setColor(borderColor);
            paint2.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the path, so half of its width falls inside the rounded
            // rectangle and half outside it.
            paint2.setStrokeWidth(border);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint2);
        }
        // The input is recycled without the isRecycled check that scaleBitmap makes, so it must
        // still be live on entry.
        bitmap.recycle();
        return createBitmap;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // An opacity of -1 (PixelFormat.OPAQUE) selects RGB_565 without alpha, and every other
        // opacity keeps ARGB_8888; the drawable must report positive intrinsic sizes because
        // createBitmap rejects zero or negative ones.
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        // Bounds span the whole bitmap so the drawable fills it exactly.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return createBitmap;
    }

    public static Drawable scaleDrawableForDensity(Drawable drawable, Resources resources) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // 以 240dpi 为基准换算尺寸，再按屏幕适配比例调整
        float densityScale = 240.0f / resources.getDisplayMetrics().densityDpi;
        // With the density factor at 480 dpi being 0.5, a 200x100 drawable gives 100 and 50 before
        // these two calls adjust them.
        int scaledWidth = com.zhy.autolayout.e.b.c((int) (intrinsicWidth * densityScale));
        int scaledHeight = com.zhy.autolayout.e.b.a((int) (intrinsicHeight * densityScale));
        Bitmap drawableToBitmap = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // The factors map the intrinsic size onto the target size, so the result is scaledWidth by
        // scaledHeight up to rounding.
        matrix.postScale(scaledWidth / (float) intrinsicWidth, scaledHeight / (float) intrinsicHeight);
        Bitmap createBitmap = Bitmap.createBitmap(drawableToBitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
        if (!drawableToBitmap.isRecycled()) {
            drawableToBitmap.recycle();
        }
        // Passing resources lets the BitmapDrawable take its display density from them.
        return new BitmapDrawable(resources, createBitmap);
    }

    public static Drawable scaleDrawable(Drawable drawable, Resources resources, float scale) {
        return scaleDrawable(drawable, resources, scale, scale);
    }

    /**
     * Applies the given factors directly with no density adjustment; the source drawable is left
     * untouched.
     */
    public static Drawable scaleDrawable(Drawable drawable, Resources resources, float scaleX, float scaleY) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap drawableToBitmap = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap createBitmap = Bitmap.createBitmap(drawableToBitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
        if (!drawableToBitmap.isRecycled()) {
            drawableToBitmap.recycle();
        }
        return new BitmapDrawable(resources, createBitmap);
    }
}
