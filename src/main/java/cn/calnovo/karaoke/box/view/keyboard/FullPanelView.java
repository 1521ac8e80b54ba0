/*
 * Lays out a grid of focusable text labels from a string-array resource and reports each press to
 * the panel's input listener. Each array entry is "text" or "text:tag"; the label shows the text
 * and carries the tag, and both go to the listener. Sizes and spacing are fields from
 * BasePanelView that setLabelsCompact can replace before the grid is rebuilt. Every call to
 * layoutLabels throws away the old labels, so the view list and the children always match the
 * current array.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.e.b;

import java.util.ArrayList;
import java.util.List;

public class FullPanelView extends BasePanelView implements View.OnClickListener {

    private List<View> labels;
    /**
     * Raw array entries; null until a positive resource id is known, and layoutLabels does nothing
     * while it is null.
     */
    private String[] labelTexts;

    public FullPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The resource id is read from the superclass once its constructor has run; zero or less
        // leaves labelTexts null.
        if (super.keyboardLabelsRes > 0) {
            labelTexts = getResources().getStringArray(super.keyboardLabelsRes);
        }
    }

    @Override
    public void layoutLabels() {
        if (labelTexts == null)
            return;
        if (labels == null) {
            labels = new ArrayList<>();
        } else {
            labels.clear();
        }
        // Old labels are removed before the new ones are added, so a rebuild never stacks a second
        // grid.
        removeAllViews();
        int len = labelTexts.length;
        for (int i = 0; i < len; i++) {
            String[] datas = labelTexts[i].split(":");
            String text = datas[0];
            // For example "A:a" shows "A" and reports tag "a", while a plain "A" uses "A" for
            // both.
            String tag = datas.length > 1 ? datas[1] : datas[0];
            // Labels fill row by row; with column 6, index 8 goes to row 1, column 2, with top
            // margin 1*(labelHeight+verticalSpacing) and left margin
            // 2*(labelWidth+horizontalSpacing).
            int row = i / column;
            int col = i % column;
            int tp = row * (labelHeight + verticalSpacing);
            int lp = col * (labelWidth + horizontalSpacing);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            // The first 26 labels use white and any later ones use a second color, so the keys
            // after them look different.
            label.setTextColor(i < 26 ? Color.WHITE : Color.parseColor("#99ffffff"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.c(42));
            label.setBackgroundResource(R.drawable.selector_keyboard_label_trans);
            label.setFocusable(true);
            label.setIncludeFontPadding(false);
            label.setOnClickListener(this);
            label.setText(text);
            label.setTag(tag);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(labelWidth, labelHeight);
            lp2.topMargin = tp;
            lp2.leftMargin = lp;
            labels.add(label);
            addView(label, lp2);
        }
    }

    /**
     * Compact mode uses fixed sizes of b.c(90) by b.a(88) and a spacing of 12; otherwise the
     * defaults of 100 by 100 with spacing 0 are used, and vertical spacing always comes from the
     * default.
     */
    public void setLabelsCompact(int labelsResId,boolean isCompact) {
        int labelHorizontalSpace;
        if (isCompact) {
            labelWidth = b.c(90);
            labelHeight = b.a(88);
            labelHorizontalSpace = 12;
        } else {
            labelWidth = b.c(getDefaultLabelWidth());
            labelHeight = b.a(getDefaultLabelHeight());
            labelHorizontalSpace = getDefaultLabelHorizontalSpacing();
        }
        horizontalSpacing = b.c(labelHorizontalSpace);
        verticalSpacing = b.a(getDefaultLabelVerticalSpacing());
        // The sizes and the resource id are stored even when the id is not positive, but the grid
        // is only rebuilt for a positive id.
        keyboardLabelsRes = labelsResId;
        if (this.keyboardLabelsRes > 0) {
            labelTexts = getResources().getStringArray(this.keyboardLabelsRes);
            layoutLabels();
        }
    }

    @Override
    public int getDefaultColumn() {
        return 6;
    }

    @Override
    public int getDefaultLabelHeight() {
        return 100;
    }

    @Override
    public int getDefaultLabelHorizontalSpacing() {
        return 0;
    }

    @Override
    public int getDefaultLabelVerticalSpacing() {
        return 0;
    }

    @Override
    public int getDefaultLabelWidth() {
        return 100;
    }

    @Override
    public List<View> getLabels() {
        // Null until layoutLabels has run with a loaded array.
        return labels;
    }

    @Override
    public void onClick(View view) {
        if (inputListener != null) {
            // Every label gets a tag in layoutLabels, so toString here has a value for each label
            // this class makes.
            inputListener.onInput(((TextView)view).getText().toString(), view.getTag().toString());
        }
    }

    /**
     * Same reload path as setLabelsCompact but keeps the current sizes.
     */
    public void setLabels(int keyboardRes) {
        super.keyboardLabelsRes = keyboardRes;
        if(keyboardRes > 0) {
            labelTexts = getResources().getStringArray(keyboardRes);
            layoutLabels();
        }
    }
}
