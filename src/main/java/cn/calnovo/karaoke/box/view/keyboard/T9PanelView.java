/*
 * Lays out nine T9 keys on the base grid. Clicking a key opens a PieMenuView centered on it, and
 * the letter picked there goes to the InputListener. One PieMenuView instance is reused.
 * focusedView remembers the key that opened it so focus returns there when the menu is dismissed.
 * dismissPieMenu and getLabels both remove the menu, so switching panels or touch mode closes it.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格字母面板
 */
public class T9PanelView extends BasePanelView implements View.OnClickListener {

    /**
     * Each entry pairs a digit with its letters, separated by '|', and is handed to
     * T9LabelView.setLable.
     */
    private final String[] keys = new String[]{"0|1", "2|ABC", "3|DEF", "4|GHI", "5|JKL", "6|MNO", "7|PQRS", "8|TUV", "9|WXYZ"};

    private List<View> labels;
    private PieMenuView pieMenu;
    private View focusedView;

    public T9PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Turning off clipping lets the pie menu, which is larger than a key, draw beyond the
        // panel's edges.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public int getDefaultColumn() {
        return 3;
    }

    @Override
    public int getDefaultLabelHeight() {
        return 170;
    }

    @Override
    public int getDefaultLabelHorizontalSpacing() {
        return 44;
    }

    @Override
    public int getDefaultLabelVerticalSpacing() {
        return 20;
    }

    @Override
    public int getDefaultLabelWidth() {
        return 170;
    }

    @Override
    public List<View> getLabels() {
        // The base class's touch-mode listener calls this method, so a touch-mode change also
        // closes the pie menu.
        if (pieMenu != null) {
            removeView(pieMenu);
            pieMenu = null;
        }
        return labels;
    }

    @Override
    public void layoutLabels() {
        if (keys == null) {
            return;
        }
        if (labels == null) {
            labels = new ArrayList<>();
        } else {
            labels.clear();
        }
        // Clears any old labels, and a menu still attached, before laying out again.
        removeAllViews();

        for (int i = 0; i < keys.length; i++) {
            int top = (i / column) * (labelHeight + verticalSpacing);
            int left = (i % column) * (labelWidth + horizontalSpacing);
            T9LabelView label = new T9LabelView(getContext());
            label.setLable(keys[i]);
            label.setBackgroundResource(R.drawable.selector_keyboard_label_trans);
            label.setFocusable(true);
            label.setOnClickListener(this);

            LayoutParams params = new LayoutParams(labelWidth, labelHeight);
            params.topMargin = top;
            params.leftMargin = left;
            labels.add(label);
            addView(label, params);
        }
    }

    public void dismissPieMenu() {
        if (pieMenu != null) {
            removeView(pieMenu);
            pieMenu = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the key that opened the visible menu does nothing. Another key detaches the
        // menu view but keeps the instance, and showPieMenu adds it again.
        if (pieMenu != null && pieMenu.isShown()) {
            if (v == focusedView) {
                return;
            } else {
                removeView(pieMenu);
            }
        }
        showPieMenu((T9LabelView) v);
        focusedView = v;
    }

    private void showPieMenu(T9LabelView v) {
        // The center is in this panel's coordinates, because getX and getY are relative to the
        // parent.
        float centerX = v.getX() + v.getWidth() / 2, centerY = v.getY() + v.getHeight() / 2;
        // The menu and its listener are created once and then reused for every key.
        if (pieMenu == null) {
            pieMenu = new PieMenuView(getContext());
            pieMenu.setOnPieMenuListener(new PieMenuView.OnPieMenuListener() {
                @Override
                public void onSelect(String character) {
                    if (inputListener != null) {
                        // The picked letter is sent as both the display text and the real
                        // character.
                        inputListener.onInput(character, character);
                    }
                }

                @Override
                public void onDismiss() {
                    if (focusedView != null) {
                        // Returns focus to the key that opened the menu.
                        focusedView.requestFocus();
                    }
                }
            });
        }
        pieMenu.setMenuLabel(v.getLabel());
        // The menu is a square 1.35 times the label width. For example, 170 becomes 229.
        int mW = (int) (labelWidth * 1.35f);
        LayoutParams params = new LayoutParams(mW, mW);
        // Padding is subtracted because margins are measured inside the padding, while getX
        // includes it. For example, a center of 85 with mW 229 gives 85 − 114 = −29.
        params.leftMargin = (int) (centerX - mW / 2) - getPaddingLeft();
        params.topMargin = (int) (centerY - mW / 2) - getPaddingTop();
        addView(pieMenu, params);
        // The menu takes focus so it can be used with keys or a remote right away.
        pieMenu.requestFocus();
    }
}
