/*
 * Builds in code a square cover image with a single-line marquee title to its right, both
 * configured from XML attributes. The cover can be set to a fixed angle or spun endlessly.
 * initAttributes reads the styled attributes, removes any existing children and adds the two
 * views. The title's enabled state follows this view's focus. While the box is attached, a
 * touch-mode listener sets focusable-in-touch-mode to the opposite of the current touch mode.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import cn.calnovo.karaoke.box.R;
import cn.calnovo.karaoke.box.view.textview.TextViewMarquee;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.e.b;

public class CoverBox extends AutoRelativeLayout {

    private ImageView coverView;

    private TextView titleView;

    /**
     * Side of the square cover in pixels, taken from the attributes and also used for the rotation
     * pivot; it is 0 when no attributes are given.
     */
    private int coverSize = 0;

    private CharSequence title;
    private int titleColor;
    private float titleSize;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * The running spin, kept so that a later start or stop can cancel it first.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Held in a field so the same instance that was added can be removed in onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnTouchModeChangeListener touchModeListener =
            isInTouchMode -> setFocusableInTouchMode(!isInTouchMode);

    public CoverBox(Context context) {
        this(context, null);
    }


    public CoverBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CoverBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CoverBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * When attrs is null, every value keeps its default: no drawables, a null title, zero size,
     * margins and padding, and a marquee repeat of 3. The title color is then 0, because the white
     * default applies only inside the attrs branch. Attributes are read by index into
     * R.styleable.CoverBox.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        Drawable coverDrawable = null;
        Drawable titleBackground = null;
        int ellipsizeCount = -1;
        int repeat = 3;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverBox);
            coverDrawable = typedArray.getDrawable(0);
            coverSize = typedArray.getDimensionPixelSize(1, 0);
            title = typedArray.getString(4);
            ellipsizeCount = typedArray.getInt(3, -1);
            repeat = typedArray.getInt(2, 3);
            titleColor = typedArray.getColor(6, Color.WHITE);
            titleSize = typedArray.getDimension(17, 0);

            // 统一的外边距作为各边外边距的默认值
            leftMargin = rightMargin = topMargin = bottomMargin
                    = typedArray.getDimensionPixelOffset(7, 0);
            // A per-side value overrides the uniform one read above. For example, a uniform 10
            // with left set to 4 gives left 4 and 10 on the other three sides.
            leftMargin = typedArray.getDimensionPixelOffset(9, leftMargin);
            rightMargin = typedArray.getDimensionPixelOffset(10, rightMargin);
            topMargin = typedArray.getDimensionPixelOffset(11, topMargin);
            bottomMargin = typedArray.getDimensionPixelOffset(8, bottomMargin);

            // 统一的内边距作为各边内边距的默认值
            paddingLeft = paddingRight = paddingTop = paddingBottom
                    = typedArray.getDimensionPixelOffset(12, 0);
            paddingLeft = typedArray.getDimensionPixelOffset(14, paddingLeft);
            paddingRight = typedArray.getDimensionPixelOffset(15, paddingRight);
            paddingTop = typedArray.getDimensionPixelOffset(16, paddingTop);
            paddingBottom = typedArray.getDimensionPixelOffset(13, paddingBottom);
            titleBackground = typedArray.getDrawable(5);
            typedArray.recycle();
        }

        // Removes any existing children, so the box holds only the cover and title added below.
        removeAllViews();

        coverView = new ImageView(context);
        coverView.setId(View.generateViewId());
        coverView.setImageDrawable(coverDrawable);
        LayoutParams coverParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coverParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        // Forces the cover to a coverSize square, overriding WRAP_CONTENT.
        coverParams.height = coverParams.width = coverSize;
        addView(coverView, coverParams);

        titleView = new TextViewMarquee(context);
        // The title starts enabled only if the box is already focused; onFocusChanged keeps it in
        // step after that.
        titleView.setEnabled(isFocused());
        titleView.setId(View.generateViewId());
        titleView.setLines(1);
        // -1 means the attribute was unset, so the title width is not limited in ems.
        if (ellipsizeCount != -1)
            titleView.setMaxEms(ellipsizeCount);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(repeat);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        titleParams.addRule(RIGHT_OF, coverView.getId());
        titleParams.leftMargin = leftMargin;
        titleParams.rightMargin = rightMargin;
        titleParams.topMargin = topMargin;
        titleParams.bottomMargin = bottomMargin;
        titleView.setBackground(titleBackground);
        addView(titleView, titleParams);

        b.a(coverView);
        b.a(titleView);
    }

    public CoverBox setCoverTextRes(@StringRes int textRes){
        return setCoverText(getContext().getString(textRes));
    }

    public CoverBox setCoverText(CharSequence title){
        this.title = title;
        titleView.setText(title);
        return this;
    }

    public void cancelRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * 设置封面的旋转
     * @param degree 旋转角度
     */
    protected void setCoverRotation(float degree) {
        coverView.setRotation(degree);
    }

    /**
     * 根据时间旋转封面
     */
    public void setRotationByTime(long time) {
        // Rotates ten degrees per unit of time, wrapped by the remainder. For example, time 40
        // gives 400 % 360 = 40 degrees. A negative time gives a negative angle, because the Java
        // remainder keeps the sign.
        float degree = (time * 10.0f) % 360.0f;
        setCoverRotation(degree);
    }

    public void stopRotation() {
        cancelRotateAnimation();
    }

    /**
     * Cancels any running spin and sets the static rotation to the start angle. It then runs an
     * endless linear full turn, from startDegree to startDegree + 360 every 3600 ms, with the
     * pivot computed from coverSize.
     */
    protected void startRotation(float startDegree) {
        cancelRotateAnimation();
        setCoverRotation(startDegree);
        float pivotXValue = b.c(coverSize) / 2.0f;
        float pivotYValue = b.a(coverSize) / 2.0f;
        rotateAnimation = new RotateAnimation(startDegree, 360 + startDegree, pivotXValue, pivotYValue);
        rotateAnimation.setDuration(3600);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        coverView.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * Restarts the spin from the cover's current static rotation, for example the angle last set
     * by setRotationByTime.
     */
    public void resumeRotation() {
        startRotation(coverView.getRotation());
    }

    public ImageView getCoverView() {
        return coverView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the tree observer holds no listener after
        // this view leaves the window.
        getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Enables the title while the box is focused and disables it otherwise.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        titleView.setEnabled(gainFocus);
    }

}
