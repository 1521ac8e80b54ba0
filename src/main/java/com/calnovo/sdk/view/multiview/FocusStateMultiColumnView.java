/*
 * A grid view for D-pad navigation in which each item can hold several focusable inner controls,
 * and which works together with FocusStateMultiColumnViewBaseAdapter. The grid registers itself as
 * its own key, selection and click listener. It passes each event to the client listener stored in
 * a field and then to the adapter. Focus changes and selections let the adapter move the
 * highlighted inner control. Left and right key presses reach the adapter after the client key
 * listener, so the adapter can move between inner controls within one item. setAdapter gives the
 * adapter a reference to this grid and routes inner clicks back here to the client's
 * ItemInnerClickListener.
 */
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.zhy.autolayout.e.b;

/**
 * <p> FocusStateMultiColumnView </p>
 */
public class FocusStateMultiColumnView extends GridView implements
        View.OnKeyListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        FocusStateMultiColumnViewBaseAdapter.InnerViewClickListener {

    /**
     * 获得焦点时用于查询应选中的item位置
     */
    private ColumnEnquire columnEnquire;
    /**
     * 获得焦点当前选中的item位置
     */
    private int lastSelectItem;
    /**
     * Client selection listener. The grid stays the platform listener and calls this one from
     * onItemSelected, onNothingSelected and onFocusChanged.
     */
    private OnItemSelectedListener mListener;

    private ItemInnerClickListener itemInnerClickListener;
    private OnItemClickListener listener;
    private View.OnKeyListener onKeyListener;

    /**
     * Set only when the adapter passed to setAdapter is a FocusStateMultiColumnViewBaseAdapter.
     * Otherwise it is null and every adapter call is skipped.
     */
    private FocusStateMultiColumnViewBaseAdapter adapter;

    public FocusStateMultiColumnView(Context context) {
        this(context, null);
    }

    public FocusStateMultiColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public FocusStateMultiColumnView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        // These helpers call super so the grid registers itself, while the public overrides below
        // only store the client's listener.
        setViewOnKeyListener();
        setViewOnItemSelectedListener();
        setViewOnItemClickListener();
        setVerticalSpacing(b.c(getVerticalSpacing()));
        setHorizontalSpacing(b.c(getHorizontalSpacing()));
    }

    private void setViewOnItemClickListener() {
        super.setOnItemClickListener(this);
    }

    private void setViewOnItemSelectedListener() {
        super.setOnItemSelectedListener(this);
    }

    private void setViewOnKeyListener() {
        super.setOnKeyListener(this);
    }

    @Override
    public boolean isInTouchMode() {
        // While the grid has no focus it reports touch mode regardless of the real mode. With
        // focus it defers to the platform.
        return (!hasFocus() || super.isInTouchMode());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Losing focus disables the selected item. onItemSelected and the focus-gain branch enable
        // it again.
        if (!focused) {
            if (getSelectedView() != null) {
                getSelectedView().setEnabled(false);
            }
        } else {
            // The position comes from ColumnEnquire if set, otherwise from the current selection.
            // It is clamped to the adapter items, e.g. 9 with 6 items becomes 5, and -1
            // with no selection becomes 0.
            int position = 0;
            if (columnEnquire != null) {
                position = columnEnquire.selectedPosition();
            } else {
                position = getSelectedItemPosition();
            }

            if (position >= getCount()) {
                position = getCount() - 1;
            }
            setSelection(position > 0 ? position : 0);
            if (getSelectedView() != null) {
                getSelectedView().setEnabled(true);
            }
        }
        try {
            // The selection chosen above is read back before super.onFocusChanged and applied
            // again afterwards, so focus gain ends on that position.
            lastSelectItem = getSelectedItemPosition();
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (focused && lastSelectItem >= 0) {
                setSelection(lastSelectItem);
                // Only position 0 triggers a direct client callback here, with null parent and
                // view, so a client must accept those nulls.
                if (mListener != null && lastSelectItem == 0) {
                    mListener.onItemSelected(null, null, lastSelectItem, 0);
                }
            }
            // The adapter gets the item position so it can find and highlight the inner control in
            // that row, or reset the highlight when focus is lost.
            if (adapter != null) {
                adapter.onFocusChange(focused, lastSelectItem);
            }
        } catch (Exception e) {
            // Exceptions from this block are printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (mListener != null) {
            mListener.onNothingSelected(parent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View view, int position,
                               long id) {
        //保证选中的item处于可用状态
        if (view != null && !view.isEnabled()) {
            view.setEnabled(true);
        }
        // Keeps lastSelectItem in step with key and touch selection.
        lastSelectItem = position;
        if (mListener != null) {
            mListener.onItemSelected(arg0, view, position, id);
        }
        if (null != adapter) {
            // The adapter then resets the previous inner control and highlights one in the newly
            // selected item.
            adapter.onItemSelected(view, position);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
        if (null != adapter) {
            // Item clicks also reach the inner-click listener. The adapter's currently highlighted
            // inner control, or null if there is none, is passed as the clicked control.
            if (itemInnerClickListener != null)
                itemInnerClickListener.onItemInnerClick(parent, view, position, id, adapter.getCurrentSelectView());
        }
    }

    /**
     * item内控件的点击事件处理
     *
     * @param itemView item
     * @param position item的位置
     * @param childView item中控件看的响应点击事件的view
     */
    @Override
    public void onInnerClick(View itemView, int position, View childView) {
        if (adapter != null && itemInnerClickListener != null) {
            // The item position is passed both as the position and as the id argument.
            itemInnerClickListener.onItemInnerClick(this, itemView, position, position, childView);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types are still shown, but they get none of the inner-control handling.
        if (adapter instanceof FocusStateMultiColumnViewBaseAdapter) {
            this.adapter = (FocusStateMultiColumnViewBaseAdapter) adapter;
            this.adapter.setCurrentAbsListView(this);
            this.adapter.setInnerViewClickListener(this);
        }
    }

    /**
     * 设置innerItem点击事件监听
     *
     * @param itemClickListener
     */
    public void setOnItemInnerClickListener(@Nullable ItemInnerClickListener itemClickListener) {
        this.itemInnerClickListener = itemClickListener;
    }

    /**
     * 设置item点击事件监听
     *
     * @param listener
     */
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // Registers the grid again as the platform listener and keeps the client's listener
        // separately, so clicks always pass through onItemClick first.
        super.setOnItemClickListener(this);
        this.listener = listener;
    }

    @Override
    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        // Does not call super, so the grid set in the constructor stays the platform listener.
        this.mListener = listener;
    }

    /**
     * 设置按键监听事件
     *
     * @param onKeyListener
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // Likewise keeps the grid as the platform key listener. This one is consulted first in
        // onKey.
        this.onKeyListener = onKeyListener;
    }

    /**
     * 设置当前选中的item位置
     *
     * @param currentSelectItemPosition
     */
    public void setCurrentSelectItemPosition(int currentSelectItemPosition) {
        // The next selection or focus change overwrites this value.
        this.lastSelectItem = currentSelectItemPosition;
    }

    /**
     * 设置查询选中位置的接口，获得焦点时用于定位应选中的item
     *
     * @param columnEnquire
     */
    public void setColumnEnquire(ColumnEnquire columnEnquire) {
        this.columnEnquire = columnEnquire;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The client key listener runs first. If it returns true, the adapter never sees the key.
        if (onKeyListener != null && onKeyListener.onKey(v, keyCode, event)) {
            return true;
        }
        //这里进行向左移动屏蔽处理和是否处于grid的最后一列的处理
        if (adapter != null && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Returns true only when the adapter moved to a neighbouring inner control. False lets
            // the grid move its selection to the next item.
            return adapter.onKeyDown(keyCode);
        }
        return false;
    }

    /**
     * item内控件点击事件监听器
     */
    public interface ItemInnerClickListener {
        /**
         * item 内部控件点击事件
         *
         * @param parent                 列表布局父View
         * @param itemView               列表条目视图
         * @param innerViewPosition      列表条目视图在列表的位置
         * @param currentSelectViewId    条目id
         * @param currentSelectInnerView 点击控件本身
         */
        void onItemInnerClick(AdapterView<?> parent, View itemView, int innerViewPosition, long currentSelectViewId, View currentSelectInnerView);
    }

    public interface ColumnEnquire {
        /**
         * Returns the item position to select when the grid gains focus. onFocusChanged clamps the
         * value into the adapter range.
         */
        int selectedPosition();
    }
}
