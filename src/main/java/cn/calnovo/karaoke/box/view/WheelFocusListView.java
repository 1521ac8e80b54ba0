/*
 * Keeps the selected row of a list at a fixed slot by handling D-pad up and down itself and
 * placing the selection with a top offset of centerIndex rows. Row height is measured once from
 * the adapter's first view plus the divider and reused for every row. A wrapper item-selected
 * listener, installed even when no client listener is given, tracks the selected position that key
 * handling and focus gain start from.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zhy.autolayout.e.b;

/**
 * 转轮焦点控制 listView
 * 使得焦点保持在ListView的中间位置
 */
public class WheelFocusListView extends ListView {

    private int visibleCount = 11;//可见的数量

    private int itemHeight = 0;//每个item的高度

    private int centerIndex = 5;//焦点位置

    private int selectedPosition = 0;

    private void init() {
        int divider = getDividerHeight();
        if (divider > 0) {
            // The divider height from attributes is replaced with the value b.c returns, and
            // ensureItemHeight later adds it to the row height.
            setDividerHeight(b.c(divider));
        }
        setFocusable(true);
        // Null still installs the wrapper listener, so selectedPosition is tracked without a
        // client listener.
        setOnItemSelectedListener(null);
    }

    public WheelFocusListView(Context context) {
        super(context);
        init();
    }

    public WheelFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 确保高度
     */
    private void ensureItemHeight() {
        // Cached once positive; with no adapter or no rows it stays 0 and is retried on the next
        // adapter change or selection.
        if (itemHeight > 0) return;
        itemHeight = measureItemHeight();
        if (getDividerHeight() > 0) {
            itemHeight += getDividerHeight();
        }
    }

    /**
     * 测量单个view的高度
     */
    private int measureItemHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) return 0;
        View v = adapter.getView(0, null, this);
        // A spec of 0 is UNSPECIFIED in both directions, so the row reports its natural height.
        v.measure(0, 0);
        return v.getMeasuredHeight();
    }

    /**
     * 设置可见的数量
     * 处理 centerIndex
     */
    public void setVisibleItemCount(ListAdapter listAdapter, int count) {
        this.visibleCount = count;
        // E.g. 11 visible rows give slot 5, and 10 give slot 4, the upper of the two middle rows.
        if (visibleCount % 2 == 0) {
            centerIndex = (visibleCount / 2) - 1;
        } else {
            centerIndex = visibleCount / 2;
        }
        setAdapter(listAdapter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Regaining focus re-applies the last selected position so the row returns to its slot.
        if (focused && selectedPosition >= 0) {
            setSelection(selectedPosition);
        }
    }

    /**
     * 保证上下的距离
     */
    @Override
    public void setSelection(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && position < adapter.getCount()) {
            // Rows before the slot sit at their natural offset and later rows are pinned to it;
            // e.g. row height 40 and slot 5 put row 3 at 120 and row 8 at 200.
            int y = (position <= centerIndex ? itemHeight * position : centerIndex * itemHeight);
            // y is 0 for later rows only while itemHeight is still 0.
            if (!(position > 0 && y <= 0))//非第一项且 y 不大于0时不处理
                setSelectionFromTop(position, y);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Selection moves one row here; at the first row, or the last for down, the
                    // event goes to the base list so focus can leave.
                    if (selectedPosition - 1 >= 0) {
                        setSelection(selectedPosition - 1);
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getAdapter() != null && selectedPosition + 1 < getAdapter().getCount()) {
                        setSelection(selectedPosition + 1);
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        ensureItemHeight();
    }

    @Override
    public void setOnItemSelectedListener(@Nullable AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ensureItemHeight();
                // selectedPosition changes only here, so it follows the list's selection callbacks
                // rather than the keys directly.
                selectedPosition = position;
                if (listener != null) listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) listener.onNothingSelected(parent);
            }
        });
    }
}
