/*
 * Lays out ten digit labels on the base grid and reports a clicked digit to the InputListener as
 * both the display text and the real character. It also records the clicked label's index for
 * getLastPosition.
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
 * 九宫格数字面板
 */

public class T9NumberPanelView extends BasePanelView implements View.OnClickListener {

    /**
     * With 3 columns this order gives the rows 1–3, 4–6 and 7–9, followed by 0 on a fourth row.
     */
    private final String[] digits = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    private List<View> labels;
    private int lastPosition;

    public T9NumberPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public int getDefaultColumn() {
        return 3;
    }

    @Override
    public int getDefaultLabelHeight() {
        return 110;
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
        return 160;
    }

    @Override
    public List<View> getLabels() {
        return labels;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public void layoutLabels() {
        if (digits == null) {
            return;
        }
        if (labels == null) {
            labels = new ArrayList<>();
        } else {
            labels.clear();
        }
        // Old labels are removed so that laying out again does not duplicate them.
        removeAllViews();

        for (int i = 0; i < digits.length; i++) {
            // Row is index / column and column is index % column. For example, index 4 with 3
            // columns is row 1, column 1, so top is labelHeight+verticalSpacing and left is
            // labelWidth+horizontalSpacing.
            int top = (i / column) * (labelHeight + verticalSpacing);
            int left = (i % column) * (labelWidth + horizontalSpacing);
            NumberLabelView label = new NumberLabelView(getContext());
            label.setLabel(digits[i], i);
            label.setBackgroundResource(R.drawable.selector_keyboard_label_trans);
            label.setFocusable(true);
            label.setOnClickListener(this);

            LayoutParams params = new LayoutParams(labelWidth, labelHeight);
            params.topMargin = top;
            params.leftMargin = left;
            // 最后一个数字放在第二列
            if (i == digits.length - 1) {
                // Index 9 would otherwise get left 0 in row 3. The override moves it one cell
                // width plus spacing to the right, under "8".
                params.leftMargin = labelWidth + horizontalSpacing;
            }
            labels.add(label);
            addView(label, params);
        }
    }

    @Override
    public void onClick(View v) {
        NumberLabelView label = (NumberLabelView) v;
        String character = label.getLabel();
        // Stores the index in digits, as set by setLabel.
        lastPosition = label.getPosition();
        // inputListener must be set before any click, because it is called without a null check.
        inputListener.onInput(character, character);
    }
}
