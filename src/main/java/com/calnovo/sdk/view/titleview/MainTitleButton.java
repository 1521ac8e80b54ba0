/*
 * Draws a radio-button title whose text gets an outline while it is checked and focused. onDraw
 * first paints the text in the outer color with a thick stroke and fake bold, then paints it again
 * in the inner color with a plain fill on top. The two-argument constructor reads the colors,
 * shadow colors and two backgrounds from StrokeTextView attributes. The view listens to its own
 * focus and check changes: gaining focus checks it and swaps in the focus background, and a check
 * change switches the shadow color.
 */
package com.calnovo.sdk.view.titleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.sdk.ui.R;
import com.zhy.autolayout.e.b;

import java.lang.reflect.Field;

public class MainTitleButton extends RadioButton implements View.OnFocusChangeListener, RadioButton.OnCheckedChangeListener
{
    private int    mDefaultInnerColor;
    private int    mDefaultOuterColor;
    private int    mFocusInnerColor;
    private int    mFocusOuterColor;
    private int    mDefaultShadowLayer;
    private int    mFocusShadowLayer;
    private Drawable mDefaultBackground;
    private Drawable mFocusBackground;
    private Paint    m_TextPaint;
    private View.OnFocusChangeListener mfcl;

    /**
     * Reads no attributes and registers no listeners, so colors stay 0, both backgrounds stay null
     * and state changes do not restyle the button.
     */
    public MainTitleButton(Context context) {
        super(context);
        m_TextPaint = getPaint();
    }

    public MainTitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        mDefaultOuterColor = ta.getColor(R.styleable.StrokeTextView_defaultOuterColor,
                0xFFFFFF);
        mDefaultInnerColor = ta.getColor(R.styleable.StrokeTextView_defaultInnerColor,
                0xFFFFFF);
        mFocusOuterColor = ta.getColor(R.styleable.StrokeTextView_focusOuterColor, 0xFFFFFF);
        mFocusInnerColor = ta.getColor(R.styleable.StrokeTextView_focusInnerColor, 0xFFFFFF);
        mDefaultShadowLayer = ta.getColor(R.styleable.StrokeTextView_defaultShadowLayer, 0xFFFFFF);
        mFocusShadowLayer = ta.getColor(R.styleable.StrokeTextView_focusShadowLayer, 0xFFFFFF);
        mDefaultBackground = ta.getDrawable(R.styleable.StrokeTextView_defaultBackGround);
        mFocusBackground = ta.getDrawable(R.styleable.StrokeTextView_focusBackGround);
        ta.recycle();
        m_TextPaint = getPaint();
        // FILL_AND_STROKE makes the stroke width set in onDraw widen the glyphs, which forms the
        // outline.
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        painInitial();

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/mnhzgb.ttf"));
        // Goes through the override below, so focus and check changes always reach this view's own
        // handlers.
        setOnFocusChangeListener(this);
        setOnCheckedChangeListener(this);

        setBackground(mDefaultBackground);
    }

    /**
     * Resets stroke, fake bold and shadow on the TextView paint so a pass draws plain filled text;
     * the outline pass sets them again on each draw.
     */
    private void painInitial() {
        m_TextPaint.setStrokeWidth(0);
        m_TextPaint.setFakeBoldText(false);
        m_TextPaint.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * TextView.onDraw takes the paint color from mCurTextColor, so only writing the field makes
     * the color stick, and setTextColor is avoided because it would request another draw from
     * inside onDraw. If reflection fails, the error is printed and only the paint color changes.
     */
    private void setTextColorUseReflection(int color) {
        Field textColor = null;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        m_TextPaint.setColor(color);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        float shadowLayer;
        int shadowLayerColor;
        if (isChecked) {
            // Both states use the same radius, 20 times b.b(); only the color differs between
            // mFocusShadowLayer and mDefaultShadowLayer.
            shadowLayer = b.b() * 20.0f;
            shadowLayerColor = mFocusShadowLayer;
        } else {
            shadowLayer = b.b() * 20.0f;
            shadowLayerColor = mDefaultShadowLayer;
        }
        setShadowLayer(shadowLayer, 0, 0, shadowLayerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Depends on the checked state alone, so a checked button without focus still uses the
        // focus inner color.
        final int INNERCOLOR = isChecked() ? mFocusInnerColor : mDefaultInnerColor;
        // Outline pass: the text is drawn in the outer color with a stroke of 6 times b.b(), and
        // the plain pass below then covers its middle in the inner color.
        if (isChecked() && hasFocus()) {
            setTextColorUseReflection(mFocusOuterColor);
            m_TextPaint.setStrokeWidth(6* b.b());
            m_TextPaint.setFakeBoldText(true);
            m_TextPaint.setShadowLayer(15, 0, 0, 0);
            super.onDraw(canvas);
        }
        setTextColorUseReflection(INNERCOLOR);
        painInitial();
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mfcl != null) {
            mfcl.onFocusChange(v, hasFocus);
        }
        // v is always this view, because the listener is only registered on itself.
        RadioButton button = (RadioButton) v;

        if (button != null) {
            Drawable background = mDefaultBackground;
            if (hasFocus) {
                // Gaining focus also checks the button, so moving focus with the keys changes the
                // selection.
                button.setChecked(true);
                background = mFocusBackground;
            }
            setBackground(background);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Ignores l and always registers this view; outside listeners must be passed to
        // setViewOnFocusChangeListener and are then called first in onFocusChange.
        super.setOnFocusChangeListener(this);
    }

    public void setViewOnFocusChangeListener(OnFocusChangeListener l) {
        // Storing this view would make onFocusChange call itself without end, so that case is
        // dropped.
        if (l != this) {
            this.mfcl = l;
        }
    }

    public void setmDefaultInnerColor(int mDefaultInnerColor) {
        // postInvalidate allows calls from any thread; the new color shows on the next draw.
        this.mDefaultInnerColor = mDefaultInnerColor;
        this.postInvalidate();
    }

    public void setmDefaultOuterColor(int mDefaultOuterColor) {
        this.mDefaultOuterColor = mDefaultOuterColor;
        this.postInvalidate();
    }

    public void setmFocusInnerColor(int mFocusInnerColor) {
        this.mFocusInnerColor = mFocusInnerColor;
        this.postInvalidate();
    }

    public void setmFocusOuterColor(int mFocusOuterColor) {
        this.mFocusOuterColor = mFocusOuterColor;
        this.postInvalidate();
    }
}
