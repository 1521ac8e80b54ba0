/*
 * Builds a vertical button in code, with an icon above a single-line white title, and swaps both
 * between a normal and a selected variant. Every constructor reads the optional XML attributes
 * first and then builds the children, so the initial icon and title come only from XML. The
 * setters only store a new normal or selected value, which reaches the screen on the next
 * setCurrentState() call.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calnovo.karaoke.box.R;

import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.e.b;

public class PlayerControlButton extends AutoLinearLayout implements
        View.OnFocusChangeListener {

    private ImageView icon;
    private TextView titleView;

    private int iconRes;
    private int iconSelectedRes;
    private String title;
    private String titleSelected;


    public PlayerControlButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public PlayerControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public PlayerControlButton(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setOnFocusChangeListener(this);

        icon = new ImageView(getContext());
        titleView = new TextView(getContext());

        // Icon size, title top padding and text size are 66, 15 and 28 multiplied by b.a(), all in
        // pixels.
        int iconSize = (int) (66 * b.a());

        addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleView.setPadding(0, (int) (15 * b.a()), 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * b.a());
        titleView.setSingleLine();
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        // A resource id of 0 means none, so the icon stays empty when no icon attribute was given.
        if (iconRes > 0)
            icon.setImageResource(iconRes);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.PlayerControlButton);
            // Attributes are read by position 0 to 3, which must line up with the order of the
            // PlayerControlButton styleable: normal icon, selected icon, title, selected title.
            title = a.getString(2);
            titleSelected = a.getString(3);
            iconRes = a.getResourceId(0, 0);
            iconSelectedRes = a.getResourceId(1, 0);
            a.recycle();
        }

        // Runs with null attrs as well, so the child views exist whichever constructor was used.
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Keeps the title white whether focus is gained or lost.
        if (titleView != null) {
            titleView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Each change applies only when a selected variant exists. With an empty titleSelected the
     * title never changes, and with iconSelectedRes 0 the icon never changes, so switching back
     * restores only what selection replaced.
     */
    public void setCurrentState(boolean isSelected) {
        if (isSelected) {
            if (!TextUtils.isEmpty(titleSelected))
                titleView.setText(titleSelected);
            if (iconSelectedRes > 0)
                icon.setImageResource(iconSelectedRes);
        } else {
            if (!TextUtils.isEmpty(titleSelected))
                titleView.setText(title);
            if (iconSelectedRes > 0)
                icon.setImageResource(iconRes);
        }
    }

    /**
     * Stores the normal icon only; PlayerWindow calls setCurrentState() afterwards to show it.
     */
    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconSelected(int iconSelectedRes) {
        this.iconSelectedRes = iconSelectedRes;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSelected(String titleSelected) {
        this.titleSelected = titleSelected;
    }


}
