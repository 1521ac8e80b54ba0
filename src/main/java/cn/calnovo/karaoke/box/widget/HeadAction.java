/*
 * Builds in code an icon with a single-line marquee label to its right, both configured from XML
 * attributes. initAttributes reads the styled attributes, removes any existing children and adds
 * the two views. The label is marked selected while this view is focused, and a TextView runs its
 * marquee only when it is selected or focused. While the box is attached, a touch-mode listener
 * sets focusable-in-touch-mode to the opposite of the current touch mode.
 */
package cn.calnovo.karaoke.box.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import cn.calnovo.karaoke.box.R;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.e.b;

public class HeadAction extends AutoRelativeLayout {

    private ImageView iconView;

    private TextView labelView;

    private CharSequence label;
    private int labelColor;
    private float labelSize;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Held in a field so the same instance that was added can be removed in onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnTouchModeChangeListener touchModeListener =
            isInTouchMode -> setFocusableInTouchMode(!isInTouchMode);

    public HeadAction(Context context) {
        this(context, null);
    }


    public HeadAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HeadAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeadAction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * When attrs is null, the defaults are no drawables, a null label, zero icon size, margins and
     * padding, and a label color of 0. The white default applies only inside the attrs branch.
     * Attributes are read by index into R.styleable.HeadAction.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        Drawable iconDrawable = null;
        Drawable labelBackground = null;
        // Local only: the icon size is used for the layout params here and is not kept afterwards.
        int iconSize = 0;
        int ellipsizeCount = -1;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadAction);
            iconDrawable = typedArray.getDrawable(0);
            iconSize = typedArray.getDimensionPixelSize(1, 0);
            label = typedArray.getString(3);
            ellipsizeCount = typedArray.getInt(2, -1);
            labelColor = typedArray.getColor(5, Color.WHITE);
            labelSize = typedArray.getDimension(16, 0);

            // 统一的外边距作为各边外边距的默认值
            leftMargin = rightMargin = topMargin = bottomMargin
                    = typedArray.getDimensionPixelOffset(6, 0);
            // A per-side value overrides the uniform one read above. For example, a uniform 6 with
            // top set to 2 gives top 2 and 6 on the other sides.
            leftMargin = typedArray.getDimensionPixelOffset(8, leftMargin);
            rightMargin = typedArray.getDimensionPixelOffset(9, rightMargin);
            topMargin = typedArray.getDimensionPixelOffset(10, topMargin);
            bottomMargin = typedArray.getDimensionPixelOffset(7, bottomMargin);

            // 统一的内边距作为各边内边距的默认值
            paddingLeft = paddingRight = paddingTop = paddingBottom
                    = typedArray.getDimensionPixelOffset(11, 0);
            paddingLeft = typedArray.getDimensionPixelOffset(13, paddingLeft);
            paddingRight = typedArray.getDimensionPixelOffset(14, paddingRight);
            paddingTop = typedArray.getDimensionPixelOffset(15, paddingTop);
            paddingBottom = typedArray.getDimensionPixelOffset(12, paddingBottom);
            labelBackground = typedArray.getDrawable(4);
            typedArray.recycle();
        }

        // Removes any existing children, so the box holds only the icon and label added below.
        removeAllViews();

        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setImageDrawable(iconDrawable);
        LayoutParams iconViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconViewParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        // Forces the icon to an iconSize square, overriding WRAP_CONTENT.
        iconViewParams.width = iconViewParams.height = iconSize;
        addView(iconView, iconViewParams);

        labelView = new TextView(context);
        labelView.setId(View.generateViewId());
        labelView.setLines(1);
        // -1 means the attribute was unset, so the label width is not limited in ems.
        if (ellipsizeCount != -1)
            labelView.setMaxEms(ellipsizeCount);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelView.setText(label);
        labelView.setTextColor(labelColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        labelView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        labelParams.addRule(RIGHT_OF, iconView.getId());
        labelParams.leftMargin = leftMargin;
        labelParams.rightMargin = rightMargin;
        labelParams.topMargin = topMargin;
        labelParams.bottomMargin = bottomMargin;
        labelView.setBackground(labelBackground);
        addView(labelView, labelParams);

        b.a(iconView);
        b.a(labelView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Resolves the string resource and passes it to setLabelText; both setters return this, so
     * calls can be chained.
     */
    public HeadAction setLabelRes(@StringRes int labelRes){
        return setLabelText(getContext().getString(labelRes));
    }

    public HeadAction setLabelText(CharSequence label){
        this.label = label;
        labelView.setText(label);
        return this;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selecting the label while focused starts its marquee, and clearing the selection on
        // focus loss stops it.
        labelView.setSelected(gainFocus);
    }

}
