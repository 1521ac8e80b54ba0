/*
 * Provides the shared base for keyboard panels that place label views on a grid inside a
 * FrameLayout. Construction reads the column count, label size and spacing from the PanelLabelView
 * styled attributes, falling back to the subclass defaults. Widths and horizontal gaps are scaled
 * by com.zhy.autolayout.e.b.b(), and heights and vertical gaps by com.zhy.autolayout.e.b.a().
 * After inflation the subclass's layoutLabels builds the labels, and a touch-mode listener,
 * registered only while attached, controls whether the labels can take focus in touch mode. Panels
 * report key presses to an InputListener that the owner sets.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.R.styleable;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

/**
 * 面板基类
 */
public abstract class BasePanelView extends FrameLayout {

    /*标签列*/
    protected int column;

    /*标签宽度*/
    protected int labelWidth;

    /*标签高度*/
    protected int labelHeight;

    /*标签横向间距*/
    protected int horizontalSpacing;

    /*标签竖向间距*/
    protected int verticalSpacing;

    /*键盘布局的键对应Resource*/
    protected int keyboardLabelsRes;

    /*输入回调*/
    protected InputListener inputListener;

    /*触摸模式切换回调，随窗口挂载注册与移除*/
    private ViewTreeObserver.OnTouchModeChangeListener touchModeListener;

    /*默认列*/
    public abstract int getDefaultColumn();

    /*默认高度*/
    public abstract int getDefaultLabelHeight();

    /*默认横向间距*/
    public abstract int getDefaultLabelHorizontalSpacing();

    /*默认竖向间距*/
    public abstract int getDefaultLabelVerticalSpacing();

    /*获取所有子标签*/
    public abstract List<View> getLabels();

    /*默认宽度*/
    public abstract int getDefaultLabelWidth();

    /*界面初始化，布局*/
    public abstract void layoutLabels() throws Exception;

    public BasePanelView(@NonNull Context context) {
        this(context, null);
    }

    public BasePanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The subclass's default getters run here, before its own field initializers, so they must
        // return constants only.
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * 默认获取焦点
     *
     * @param position 子标签位置，-1 表示居中的标签
     */
    public void requestFocusAt(int position) {
        // With -1 the index is chosen from the row count. Example: 9 children in 3 columns gives 3
        // rows (odd), so 9/2 = 4.5 and index 4, the middle key. With 8 children in 4 columns there
        // are 2 rows (even), so (1*4)/2 = 2.0. Because that is a whole number, it is lowered to 1.
        // column must be non-zero.
        if (position == -1) {
            int rowCount;
            if (getChildCount() % column == 0) {
                rowCount = getChildCount() / column;
            } else {
                rowCount = getChildCount() / column + 1;
            }
            float toFocusIndex = (float) (rowCount % 2 == 0 ? (rowCount - 1) * column : rowCount * column) / 2;
            position = (int) toFocusIndex;
            if (toFocusIndex == position) {
                position -= 1;
            }
        }
        // getChildAt returns null for an index out of range, so a bad position simply focuses
        // nothing.
        if (getChildAt(position) != null) {
            getChildAt(position).requestFocus();
        }
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In the layout preview every size field stays 0.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(
                attrs, styleable.PanelLabelView, defStyleAttr, defStyleRes);
        column = a.getInteger(styleable.PanelLabelView_panel_column, getDefaultColumn());
        labelWidth = (int) (a.getDimensionPixelSize(styleable.PanelLabelView_panel_item_width, getDefaultLabelWidth()) * com.zhy.autolayout.e.b.b());
        labelHeight = (int) (a.getDimensionPixelSize(styleable.PanelLabelView_panel_item_height, getDefaultLabelHeight()) * com.zhy.autolayout.e.b.a());
        horizontalSpacing = (int) (a.getDimensionPixelSize(styleable.PanelLabelView_panel_item_horizontal_spacing, getDefaultLabelHorizontalSpacing()) * com.zhy.autolayout.e.b.b());
        verticalSpacing = (int) (a.getDimensionPixelSize(styleable.PanelLabelView_panel_item_vertical_spacing, getDefaultLabelVerticalSpacing()) * com.zhy.autolayout.e.b.a());
        // If no labels resource is given, the full keyboard label array is used.
        keyboardLabelsRes = a.getResourceId(styleable.PanelLabelView_keyboard_labels, R.array.keyboard_full_labels);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // Only inflated panels reach this method, so a panel built in code gets no labels
            // until layoutLabels is called. If it throws, the touch-mode listener is never created
            // and attaching registers nothing.
            layoutLabels();
            touchModeListener = new ViewTreeObserver.OnTouchModeChangeListener() {
                @Override
                public void onTouchModeChanged(boolean isInTouchMode) {
                    if (getLabels() != null) {
                        for (View label : getLabels()) {
                            // Labels can take focus only outside touch mode, so remote or key
                            // navigation works while taps act without first focusing.
                            label.setFocusableInTouchMode(!isInTouchMode);
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (touchModeListener != null) {
            getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (touchModeListener != null) {
            // Removing the listener on detach keeps the ViewTreeObserver from holding this view.
            getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
        }
        super.onDetachedFromWindow();
    }

    public void setInputListener(InputListener l) {
        inputListener = l;
    }

    public interface InputListener {

        /**
         * The first argument is the text to display and the second is the real character.
         * KeyboardView stores them separately.
         */
        void onInput(String key, String string);
    }
}
