/*
 * Lays out label chips left to right, wrapping to a new row when one no longer fits, and keeps at
 * most two rows. addLabels inflates one item_label_music view per string and forwards clicks on
 * its tv to the ItemClickListener. onMeasure simulates the wrapping to compute the height and
 * records which children sit on the top row, at a row's right end and on the last row reached; the
 * get*SideViews methods return those. onLayout places the children and removes any that would
 * start a third row.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.e.b;

import java.util.ArrayList;
import java.util.List;

public class LineBreakLayout extends ViewGroup {

    private List<String> labels;
    /**
     * Child indices filled by onMeasure. They are null before the first measure and stay empty
     * when the height spec is exact.
     */
    private List<Integer> rightSideIndices, topSideIndices, bottomSideIndices;
    /**
     * Gaps between chips and between rows, taken from b.c().
     */
    private int horizontalSpacing = b.c(20);
    private int verticalSpacing = b.c(30);
    private ItemClickListener itemClickListener;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
    }

    /**
     * isAdd true appends views after the existing ones. False clears both the labels and the views
     * and rebuilds from the new list; null leaves the layout empty.
     */
    public void addLabels(List<String> labels, boolean isAdd) {
        if (this.labels == null) {
            this.labels = new ArrayList<>();
        }
        if (isAdd) {
            this.labels.addAll(labels);
        } else {
            this.labels.clear();
            if (labels != null) {
                this.labels.addAll(labels);
            }
            removeAllViews();
        }
        if (labels != null && labels.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int index = 0; index < labels.size(); index++) {
                View inflate = inflater.inflate(R.layout.item_label_music, null);
                String string = labels.get(index);
                TextView tv = (TextView) inflate.findViewById(R.id.tv);
                // The tag is the index within this call's list, so an appended batch starts again
                // at 0.
                tv.setTag(index);
                tv.setText(string);
                tv.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(tv, (int) tv.getTag());
                    }
                });
                addView(inflate);
            }
        }
    }

    public List<View> getBottomSideViews() {
        List<View> list = new ArrayList<>();
        if (bottomSideIndices != null) {
            for (int rightSideIndex : bottomSideIndices) {
                // An index can point past children that onLayout removed, so missing children are
                // skipped.
                if (getChildAt(rightSideIndex) != null) {
                    list.add(getChildAt(rightSideIndex).findViewById(R.id.tv));
                }
            }
        }
        return list;
    }

    public List<View> getRightSideViews() {
        List<View> list = new ArrayList<>();
        if (rightSideIndices != null) {
            for (int rightSideIndex : rightSideIndices) {
                if (getChildAt(rightSideIndex) != null) {
                    list.add(getChildAt(rightSideIndex).findViewById(R.id.tv));
                }
            }
        }
        return list;
    }

    public List<View> getTopSideViews() {
        List<View> list = new ArrayList<>();
        if (topSideIndices != null) {
            for (int rightSideIndex : topSideIndices) {
                if (getChildAt(rightSideIndex) != null) {
                    list.add(getChildAt(rightSideIndex).findViewById(R.id.tv));
                }
            }
        }
        return list;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int h = 0, line = 0;
        int lastPos = 0;
        for (int i = 0; i < childCount; i++) {
            //  测量之后的宽高
            View view = getChildAt(i);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            //子View的右边界
            int right = h + viewWidth;
            //子View的下边界
            int bottom = (verticalSpacing + viewHeight) * line + viewHeight;
            // Wrap when the chip's right edge passes the width; the chip then starts at x 0 on the
            // next row.
            if (right > getMeasuredWidth()) {
                //换行
                line++;
                bottom = (verticalSpacing + viewHeight) * line + viewHeight;
                right = viewWidth;
            }
            // Rows stack by each chip's own height. With height 40 and spacing 30, row 1 has top
            // 70 and row 2 has top 140, which is at least 80, so the first chip of a third row
            // ends the pass.
            int top = bottom - viewHeight;
            //  两行以后的子布局清除
            if (top >= viewHeight * 2) {
                lastPos = i;
                break;
            }
            //  布局子View
            view.layout(right - viewWidth, top, right, bottom);
            // h is the x where the next chip may start, one gap past this chip.
            h = right + horizontalSpacing;
        }
        //  去除过多的子布局
        while (getChildCount() > lastPos && lastPos > 0) {
            // Drops every child from lastPos on. lastPos stays 0 when no chip reached a third row,
            // so nothing is removed then.
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The index lists are rebuilt on every measure pass.
        if (rightSideIndices != null) {
            rightSideIndices.clear();
            topSideIndices.clear();
            bottomSideIndices.clear();
        } else {
            rightSideIndices = new ArrayList<>();
            topSideIndices = new ArrayList<>();
            bottomSideIndices = new ArrayList<>();
        }
        //  先测量子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //获取高度的模式    | AT_MOST ：限制最大尺寸的(0-SIZE)   |EXACTLY：精确尺寸的| UNSPECIFIED未指定尺寸
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //宽度和高度的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //自己计算高度
        if (heightMode != MeasureSpec.EXACTLY) {
            //子View总数
            int count = getChildCount();
            //当前行剩余宽度
            int tmpLeft = widthSize;
            //当前的行数
            int line = 1;

            //如果有子View
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Every child is added, and the list is cleared on each wrap, so it ends
                    // holding the chips of the last row reached.
                    bottomSideIndices.add(i);
                    int childMeasuredWidth = getChildAt(i).getMeasuredWidth();
                    //判断剩余空间和盒子的宽度
                    if (tmpLeft >= childMeasuredWidth) {
                        tmpLeft -= childMeasuredWidth;
                    } else {
                        //换行
                        line++;
                        tmpLeft = widthSize - childMeasuredWidth;
                        // The chip before the wrap is the right end of row 1.
                        rightSideIndices.add(i - 1);
                        bottomSideIndices.clear();
                        bottomSideIndices.add(i);
                    }

                    if (line == 1) {
                        topSideIndices.add(i);
                    }

                    if (i == count - 1) {
                        rightSideIndices.add(i);
                    }

                    tmpLeft -= horizontalSpacing;
                    // Stops right after the first chip of row 2, so bottomSideIndices then holds
                    // only that chip and later children are not recorded.
                    if (line >= 2) {
                        break;
                    }
                }
                // Rows use the first child's height: two rows of height 40 with spacing 30 give 40
                // * 2 + 30 = 110.
                heightSize = getChildAt(0).getMeasuredHeight() * line + verticalSpacing * (line - 1);
            } else {
                heightSize = 0;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Reaches only the tv of current children, so call it after addLabels; views added later get
     * no listener.
     */
    public void setChildFocusChangeListener(OnFocusChangeListener listener) {

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).findViewById(R.id.tv).setOnFocusChangeListener(listener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
