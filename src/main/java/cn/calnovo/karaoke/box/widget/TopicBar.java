/*
 * Lays out a horizontally centered title with a subtitle to its right, sharing the title's
 * baseline and bottom edge, both built in code from XML attributes. initAttributes reads the text,
 * color, size and margins of each, then removes any existing children and adds the two TextViews.
 * Both TextViews are built with the same attrs, so standard TextView attributes on the tag reach
 * both before the explicit setters override them. setTitle and setSubtitle update the stored text
 * and the view, and return this so calls can be chained.
 */
package cn.calnovo.karaoke.box.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.calnovo.karaoke.box.R;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.e.b;

public class TopicBar extends AutoRelativeLayout {

    private TextView titleView;
    private TextView subtitleView;

    private CharSequence titleText;
    private int titleColor;
    private float titleSize;

    private CharSequence subtitleText;
    private int subtitleColor;
    private float subtitleSize;

    private int titleLeftMargin;
    private int titleRightMargin;
    private int titleTopMargin;
    private int titleBottomMargin;

    private int subtitleLeftMargin;
    private int subtitleRightMargin;
    private int subtitleTopMargin;
    private int subtitleBottomMargin;

    public TopicBar(Context context) {
        this(context, null);
    }

    public TopicBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopicBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * When attrs is null, both texts are null and the colors, sizes and margins stay 0. The white
     * color default applies only inside the attrs branch. Attributes are read by index into
     * R.styleable.TopicBar.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicBar);
            titleText = typedArray.getString(8);
            titleColor = typedArray.getColor(9, Color.WHITE);
            titleSize = typedArray.getDimension(15, 0);

            // 统一的外边距作为各边外边距的默认值
            titleLeftMargin = titleRightMargin = titleTopMargin = titleBottomMargin
                    = typedArray.getDimensionPixelOffset(10, 0);
            // A per-side title margin overrides the uniform one read above. For example, a uniform
            // 8 with bottom set to 0 gives bottom 0 and 8 on the other sides.
            titleLeftMargin = typedArray.getDimensionPixelOffset(12, titleLeftMargin);
            titleRightMargin = typedArray.getDimensionPixelOffset(13, titleRightMargin);
            titleTopMargin = typedArray.getDimensionPixelOffset(14, titleTopMargin);
            titleBottomMargin = typedArray.getDimensionPixelOffset(11, titleBottomMargin);

            subtitleText = typedArray.getString(0);
            subtitleColor = typedArray.getColor(1, Color.WHITE);
            subtitleSize = typedArray.getDimension(7, 0);

            // The subtitle follows the same pattern: its uniform margin is the default for each
            // side, and each per-side value replaces it.
            subtitleLeftMargin = subtitleRightMargin = subtitleTopMargin = subtitleBottomMargin
                    = typedArray.getDimensionPixelOffset(2, 0);
            subtitleLeftMargin = typedArray.getDimensionPixelOffset(4, subtitleLeftMargin);
            subtitleRightMargin = typedArray.getDimensionPixelOffset(5, subtitleRightMargin);
            subtitleTopMargin = typedArray.getDimensionPixelOffset(6, subtitleTopMargin);
            subtitleBottomMargin = typedArray.getDimensionPixelOffset(3, subtitleBottomMargin);
            typedArray.recycle();
        }

        // Removes any existing children, so the bar holds only the two TextViews added below.
        removeAllViews();

        // Passing attrs lets standard TextView attributes from the TopicBar tag apply here; the
        // setters below then override the text, color and size.
        titleView = new TextView(context, attrs);
        // Font padding is turned off only on the title, so its top margin is measured from the
        // glyphs rather than from the font's extra top space.
        titleView.setIncludeFontPadding(false);
        titleView.setId(View.generateViewId());
        titleView.setLines(1);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParams.leftMargin = titleLeftMargin;
        titleParams.rightMargin = titleRightMargin;
        titleParams.topMargin = titleTopMargin;
        titleParams.bottomMargin = titleBottomMargin;
        addView(titleView, titleParams);

        subtitleView = new TextView(context, attrs);
        subtitleView.setId(View.generateViewId());
        subtitleView.setLines(1);
        subtitleView.setText(subtitleText);
        subtitleView.setTextColor(subtitleColor);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_BASELINE and ALIGN_BOTTOM together line the subtitle's text up with the title's,
        // even though the two sizes differ.
        subtitleParams.addRule(ALIGN_BOTTOM, titleView.getId());
        subtitleParams.addRule(ALIGN_BASELINE, titleView.getId());
        subtitleParams.addRule(RIGHT_OF, titleView.getId());
        subtitleParams.leftMargin = subtitleLeftMargin;
        subtitleParams.rightMargin = subtitleRightMargin;
        subtitleParams.topMargin = subtitleTopMargin;
        subtitleParams.bottomMargin = subtitleBottomMargin;
        addView(subtitleView, subtitleParams);

        b.a(titleView);
        b.a(subtitleView);
    }

    /**
     * Updates the stored subtitle and the view at once, so the field and the view never disagree.
     */
    public TopicBar setSubtitle(CharSequence subtitle) {
        this.subtitleText = subtitle;
        subtitleView.setText(subtitle);
        return this;
    }

    public TopicBar setTitle(CharSequence title) {
        this.titleText = title;
        titleView.setText(title);
        return this;
    }
}
