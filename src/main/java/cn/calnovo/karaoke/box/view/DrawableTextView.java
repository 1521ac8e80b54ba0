/*
 * Draws the left compound drawable and the text as one horizontally centred block. onDraw shifts
 * the canvas before the base class draws, and the setter scales the left drawable first.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.calnovo.karaoke.box.utils.BitmapUtils;

import com.zhy.autolayout.e.b;

public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // 左侧图标与文字整体水平居中
            int textWidth = (int) getPaint().measureText(getText().toString().trim());
            // The padding is multiplied by the factor from b.b() before it counts toward the block
            // width.
            int drawablePadding = (int) (getCompoundDrawablePadding() * b.b());
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            int bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.save();
            // The base class draws from the left padding, so that padding is subtracted. With
            // width 300, text 100, drawable 40, gap 10 and padding 20, the shift is (300 - 150) /
            // 2 - 20 = 55, so the block starts at x 75.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
        // Restore runs only when save ran; both steps depend on the same null check.
        if (drawableLeft != null) {
            canvas.restore();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if (left != null) {
            left = BitmapUtils.scaleDrawableForDensity(left, getResources());
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

}
