/*
 * Title radio button whose text color, background and optional left icon follow its checked and
 * focused states. The attribute constructor reads the colors and backgrounds from MainTitleButton2
 * attributes. A check change picks the background and shows either the left drawable for that
 * state, with the text cleared, or the stored title text. onDraw writes the text color for the
 * current state into TextView before drawing. When the button gains focus it checks itself, swaps
 * in the focus background and asks a parent MainTitleGroup to scroll it into view.
 */
package com.calnovo.sdk.view.titleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.calnovo.sdk.ui.R;

import java.lang.reflect.Field;

/**
 * Describe : 自定义标题按钮
 *            继承 AppCompatRadioButton 库
 *            改变文本、背景
 */
public class MainTitleButton2 extends AppCompatRadioButton implements
        View.OnFocusChangeListener, RadioButton.OnCheckedChangeListener {
    private int       mDefaultInnerColor;
    private int       mFocusInnerColor;
    private Drawable  mDefaultBackground;
    private Drawable  mFocusBackground;
    private Drawable  mLeftDefaultDrawable;
    private Drawable  mLeftSelectedDrawable;
    private Paint     m_TextPaint;
    private View.OnFocusChangeListener mfcl;
    private String mTitleText;

    /**
     * Registers no listeners and leaves colors at 0 and backgrounds null, so focus and check
     * changes do not restyle a button built this way.
     */
    public MainTitleButton2(Context context) {
        super(context);
        m_TextPaint = getPaint();
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        painInitial();
    }

    public MainTitleButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTitleButton2);
        // 0xFFFFFF is the fallback when the attribute is absent; as an ARGB int its alpha is 0.
        mDefaultInnerColor = ta.getColor(R.styleable.MainTitleButton2_defaultTextColor,
                0xFFFFFF);
        mFocusInnerColor = ta.getColor(R.styleable.MainTitleButton2_focusTextColor, 0xFFFFFF);
        mDefaultBackground = ta.getDrawable(R.styleable.MainTitleButton2_defaultBackground);
        mFocusBackground = ta.getDrawable(R.styleable.MainTitleButton2_focusBackground);
        ta.recycle();

        //初始化画笔，设置样式
        m_TextPaint = getPaint();
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        painInitial();

        //给此类设置 焦点变化监听、选择变化监听
        setOnFocusChangeListener(this);
        setOnCheckedChangeListener(this);

        //设置默认背景
        setBackground(mDefaultBackground);
    }

    /**
     * 初始化画笔
     */
    private void painInitial() {
        m_TextPaint.setStrokeWidth(0); //边的宽度
        m_TextPaint.setFakeBoldText(false); //粗体
        m_TextPaint.setShadowLayer(0, 0, 0, 0); //设置阴影效果(阴影范围,x轴阴影的水平偏移,y轴阴影的垂直偏移,阴影颜色)
    }

    /**
     * 反射 设置文本颜色值
     *
     * @param color
     */
    private void setTextColorUseReflection(int color) {
        // TextView.onDraw reads mCurTextColor, so the field is written directly instead of calling
        // setTextColor, which would request another draw from inside onDraw; on failure only the
        // paint color changes.
        Field textColor = null;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");// 反射拿字段
            textColor.setAccessible(true);// 设置是否强制访问
            textColor.set(this, color);// 设置是指的值
            textColor.setAccessible(false);// 再取消访问
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        m_TextPaint.setColor(color);// 设置画笔的颜色
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The focus background needs both states; a checked button that has lost focus shows the
        // default background.
        Drawable background = isChecked && hasFocus() ? mFocusBackground : mDefaultBackground;
        setBackground(background);
        if (isChecked) {
            // An icon replaces the text: if a left drawable exists for the current state, the text
            // is cleared and the drawable is shown at its intrinsic size.
            if (mLeftSelectedDrawable != null) {
                //有设置左Drawable
                setText("");
                setCompoundDrawablesWithIntrinsicBounds(mLeftSelectedDrawable, null, null,
                        null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // With no icon, the drawables are cleared and the stored title is restored; if no
                // title was stored, the current text stays, for example the empty text left by an
                // earlier icon.
                if (TextUtils.isEmpty(mTitleText)) {
                    return;
                }
                setText(mTitleText);
            }
        } else {
            if (mLeftDefaultDrawable != null) {
                setText("");
                setCompoundDrawablesWithIntrinsicBounds(mLeftDefaultDrawable, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (TextUtils.isEmpty(mTitleText)) {
                    return;
                }
                setText(mTitleText);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据选中状态设置文本颜色
        final int INNERCOLOR = isChecked() ? mFocusInnerColor : mDefaultInnerColor;
        // When checked and focused, the text is drawn twice, both times in mFocusInnerColor.
        if (isChecked() && hasFocus()) {
            setTextColorUseReflection(mFocusInnerColor);
            super.onDraw(canvas);
        }
        setTextColorUseReflection(INNERCOLOR);
        //画笔初始化
        painInitial();
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mfcl != null) {
            mfcl.onFocusChange(v, hasFocus);
        }

        // v is always this view, because setOnFocusChangeListener only ever registers this view.
        RadioButton button = (RadioButton) v;
        if (button != null) {
            Drawable background = mDefaultBackground;
            if (hasFocus) {
                //有焦点，设置 选中切换
                button.setChecked(true);
                background = mFocusBackground;
            }
            //设置背景
            setBackground(background);
        }

        // Only gaining focus asks the parent to scroll; losing focus leaves the scroll position as
        // it is.
        if (hasFocus) {
            //获取父控件，判断父控件是否为 MainTitleGroup
            ViewParent parent = getParent();
            if (parent instanceof MainTitleGroup) {
                ((MainTitleGroup) parent).childHasFocus(this);
            }
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Ignores l and always registers this view; outside listeners go through
        // setViewOnFocusChangeListener and are called first in onFocusChange.
        super.setOnFocusChangeListener(this);
    }

    public void setViewOnFocusChangeListener(OnFocusChangeListener l) {
        // Storing this view would make onFocusChange call itself without end, so that case is
        // dropped.
        if (l != this) {
            this.mfcl = l;
        }
    }

    public void setDefaultInnerColor(int innerColor) {
        this.mDefaultInnerColor = innerColor;
        this.postInvalidate();
    }

    public void setFocusInnerColor(int innerColor) {
        this.mFocusInnerColor = innerColor;
        this.postInvalidate();
    }

    /**
     * Only stored here; the new drawable is applied at the next check or focus change, because
     * postInvalidate does not call setBackground.
     */
    public void setDefaultBackgroundDrawable(Drawable defaultBackgroundDrawable) {
        this.mDefaultBackground = defaultBackgroundDrawable;
        this.postInvalidate();
    }

    public void setFocusBackgroundDrawable(Drawable focusBackgroundDrawable) {
        this.mFocusBackground = focusBackgroundDrawable;
        this.postInvalidate();
    }

    /**
     * The text is kept for later check changes and shown now only if the current state has no left
     * drawable; otherwise the icon keeps the text empty.
     */
    public void setTitleText(String titleText) {
        this.mTitleText = titleText;
        if (!isChecked()) {
            if (mLeftDefaultDrawable == null) {
                setText(titleText);
            }
        } else {
            if (mLeftSelectedDrawable == null) {
                setText(titleText);
            }
        }
    }

    public void setLeftDefaultDrawable(Drawable leftDefaultDrawable) {
        // Re-runs the check handler so the icon or title for the current state is applied at once.
        this.mLeftDefaultDrawable = leftDefaultDrawable;
        onCheckedChanged(this, isChecked());
    }

    public void setLeftSelectedDrawable(Drawable leftSelectedDrawable) {
        this.mLeftSelectedDrawable = leftSelectedDrawable;
        onCheckedChanged(this, isChecked());
    }
}
