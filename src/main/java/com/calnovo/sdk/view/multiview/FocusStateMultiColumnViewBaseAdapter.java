/*
 * A base adapter for FocusStateMultiColumnView that tracks which inner control, an
 * IFocusStateItemInnerView inside the selected grid item, is highlighted. It finds inner controls
 * by a depth-first walk of an item's view tree and keeps the highlighted one in currentSelectView.
 * When following is enabled it also records that control's view id so the next item starts on the
 * same control. The grid reports focus changes, selections and left or right keys, and drawables
 * are swapped in response. setAdapter on the grid must supply absListView and the click listener
 * before those events arrive. Click listeners on inner controls are rebound on every onBind, and
 * each click is forwarded to the grid.
 */
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.annotation.LayoutRes;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * <p> FocusStateMultiColumnViewBaseAdapter </p>
 * 功能介绍：列表根据焦点选中框变化而变化，item内部有需要焦点状态变化的控件
 */
public abstract class FocusStateMultiColumnViewBaseAdapter<T> extends SuperAdapter<T> implements View.OnClickListener {

    /**
     * 当前选中的控件id
     */
    private int currentSelectViewId = -1;
    /**
     * 当前选中的控件
     */
    private IFocusStateItemInnerView currentSelectView;
    /**
     * 默认选中的inner 控件
     */
    private IFocusStateItemInnerView defaultInnerView;
    /**
     * 列表控件本身
     */
    private AbsListView absListView;
    /**
     * 是否初始化过inner view
     */
    private boolean innerViewInit = false;
    /**
     * item点击监听
     */
    public InnerViewClickListener innerViewClickListener;
    /**
     * 标记失去焦点时是否保留当前选中的inner控件，
     * 默认为false,即失去焦点时恢复为默认选中的inner控件
     */
    private boolean isStateInnerFocus = false;
    /**
     * 标记是否跟着失去焦点记录选中ID
     */
    private boolean isFollowStateInnerFocus = false;


    /**
     * 使用默认的item布局id
     *
     * @param context
     * @param data          列表数据
     * @param itemLayoutId  View类型的item的布局id
     */
    public FocusStateMultiColumnViewBaseAdapter(Context context, List<T> data, @LayoutRes int itemLayoutId) {
        // Inner controls are not searched here. The search happens on the first onBind.
        super(context, data, itemLayoutId);
    }

    /**
     * 通过记录的上次选中控件定位此控件，并替换现在选中的控件
     *
     * @param itemView item的根View
     */
    private void defaultInnerViewFind(ViewGroup itemView) {

        // findViewById searches the whole item tree, so the remembered control can sit at any
        // depth. A hidden match is treated as absent.
        IFocusStateItemInnerView innerView = itemView.findViewById(currentSelectViewId);
        if (innerView != null && innerView.getView().getVisibility() == View.VISIBLE) {
            this.currentSelectView = innerView;
        } else {
            //未找到可见的记录控件时遍历寻找inner
            innerViewFind(itemView);
        }
    }

    /**
     * 寻找item中的focus控件并记录为默认选中
     *
     * @param itemView item的根View
     */
    private void innerViewFindMethod(ViewGroup itemView) {
        // If no id is recorded, the first visible inner control in tree order becomes the default.
        if (currentSelectViewId != -1) {
            //有id记录使用默认寻找
            defaultInnerViewFind(itemView);
        } else {
            //正常寻找inner view
            innerViewFind(itemView);
        }
        //记录默认选中view
        this.defaultInnerView = currentSelectView;
        // When following is enabled, the default control's id is recorded so later items look for
        // the same id.
        if (defaultInnerView != null) {
            followFocusRecord(true, defaultInnerView.getView());
        }
    }

    /**
     * 绑定inner点击事件监听
     *
     * @param clickView 事件中回调的item的根View
     * @param childView 绑定监听的view
     * @param position
     */
    protected void innerViewBindClickListener(View clickView, View childView, int position) {
        // Each inner control gets the item root, the position and this adapter as click listener.
        // Plain groups are searched recursively, but the search stops at an inner control, so
        // controls nested inside another inner control are not bound.
        if (childView instanceof IFocusStateItemInnerView) {
            ((IFocusStateItemInnerView) childView).setItemView(clickView);
            ((IFocusStateItemInnerView) childView).setPosition(position);
            ((IFocusStateItemInnerView) childView).getView().setOnClickListener(this);
        } else if (childView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) childView;
            for (int index = 0; index < group.getChildCount(); index++) {
                //递归查询自定义IFocusStateItemInnerView接口的view
                innerViewBindClickListener(clickView, group.getChildAt(index), position);
            }
        }
    }

    /**
     * 返回当前选中的控件
     */
    public View getCurrentSelectView() {
        // Null when no inner control has been found.
        return currentSelectView != null ? currentSelectView.getView() : null;
    }

    @Override
    public void notifyDataSetHasChanged() {
        super.notifyDataSetHasChanged();
        // An empty list clears the grid selection so no stale position stays selected.
        if (getCount() == 0 && absListView != null) {
            absListView.setSelection(-1);
        }
    }

    /**
     * 首次绑定时寻找inner控件，并为item中的inner控件绑定点击监听
     *
     * @param holder   item中包含的view容器
     * @param position item在列表中的位置
     * @param data     item代表的数据
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, T data) {
        // The search runs only on the first bind after construction or after
        // setCurrentSelectViewId resets the flag. Click binding runs on every bind because a
        // reused item view may now stand for a different position.
        if (!innerViewInit && holder.itemView instanceof ViewGroup) {
            innerViewInit = true;
            innerViewFindMethod((ViewGroup) holder.itemView);
        }
        innerViewBindClickListener(holder.itemView, holder.itemView, position);
    }

    /**
     * 递归寻找包含自定义inner接口的控件，被找到则记录为当前选中的控件
     *
     * @param group 遍历的view容器
     */
    private void innerViewFind(ViewGroup group) {
        // The walk is depth first in child order. Afterwards currentSelectView holds the first
        // visible inner control, or is unchanged if there is none. For example, a hidden inner A
        // followed by a group containing a visible B selects B. Hidden inner controls are neither
        // chosen nor searched into.
        for (int index = 0; index < group.getChildCount(); index++) {
            View childView = group.getChildAt(index);
            if (childView instanceof IFocusStateItemInnerView) {
                if (((IFocusStateItemInnerView) childView).getView().getVisibility() == View.VISIBLE) {
                    currentSelectView = (IFocusStateItemInnerView) childView;
                    return;
                }
            } else if (childView instanceof ViewGroup) {
                // Cleared before the recursive call so that a non-null result can only come from
                // this subtree. The old value is restored when the subtree has no match.
                IFocusStateItemInnerView previous = currentSelectView;
                currentSelectView = null;
                innerViewFind((ViewGroup) childView);
                if (currentSelectView != null) {
                    return;
                }
                currentSelectView = previous;
            }
        }
    }

    /**
     * 处理inner view的点击事件
     *
     * @param v 点击的子控件
     */
    @Override
    public void onClick(View v) {
        if (v instanceof IFocusStateItemInnerView) {
            IFocusStateItemInnerView innerView = (IFocusStateItemInnerView) v;
            Log.i("onClick--xx", v + "\tposition:" + innerView.getPosition());
            // The previous highlight is reset, but currentSelectView itself is not changed here.
            if (currentSelectView != null) {
                //上一个寻找到的inner view 切换为默认图标
                currentSelectView.setDefaultDrawable();
            }
            if (innerViewClickListener != null) {
                //返回被点击inner view的绑定数据，方便被处理
                innerViewClickListener.onInnerClick(innerView.getItemView(), innerView.getPosition(), innerView.getView());
            }
        }

    }

    /**
     * 处理焦点切换
     *
     * @param focusChange item焦点变化
     * @param currentId   item当前位置
     */
    public void onFocusChange(boolean focusChange, int currentId) {
        // currentId is an adapter position, so the first visible position is subtracted to get the
        // child index, for example position 12 with first visible 8 gives child 4. A missing child
        // or an unset list throws inside the try and is printed. If no visible control is found,
        // the previous currentSelectView remains.
        if (focusChange) {
            try {
                innerViewFind((ViewGroup) absListView.getChildAt(currentId - absListView.getFirstVisiblePosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentSelectView != null) {
            if (focusChange) {
                //获取焦点时记录选中inner控件的id，并根据其可见状态显示焦点效果
                currentSelectViewId = currentSelectView.getView().getId();
                // If the remembered control is hidden on focus gain, the selection returns to
                // position 0 and the search runs again on the first visible child through
                // onItemSelected.
                if (currentSelectView.getView().getVisibility() == View.VISIBLE) {
                    currentSelectView.setFocusDrawable();
                } else {
                    if (absListView != null && absListView.getChildCount() > 0) {
                        absListView.setSelection(0);
                        onItemSelected(absListView.getChildAt(0), 0);
                    }
                }
            } else {
                //失去焦点恢复默认状态
                currentSelectView.setDefaultDrawable();
                // Without isStateInnerFocus, the highlight falls back to the default from the last
                // search, so regaining focus starts there.
                if (!isStateInnerFocus) {
                    currentSelectView = defaultInnerView;
                }
            }
        }
    }

    /**
     * item选中事件处理
     *
     * @param innerChildView 选中的item控件
     */
    public void onItemSelected(View innerChildView, int position) {

        if (currentSelectView != null) {
            //上一个选中的inner控件恢复默认状态
            currentSelectView.setDefaultDrawable();
        }

        // Non-group items, including null when nothing is selected, leave the previous control in
        // its default look.
        if (innerChildView instanceof ViewGroup) {
            //执行自动寻找方法
            innerViewFindMethod((ViewGroup) innerChildView);
            if (currentSelectView != null) {
                // Focus is checked on the item's parent, the grid, so an item selected while the
                // grid is unfocused is drawn in its default look.
                if (((ViewGroup) innerChildView.getParent()).hasFocus()) {
                    currentSelectView.setFocusDrawable();
                } else {
                    currentSelectView.setDefaultDrawable();
                }

            }
        }
    }

    /**
     * 按键左右监听，定位到左边或右边的id
     *
     * @return 是否消费掉事件
     */
    public boolean onKeyDown(int keyCode) {

        // With no highlighted control, the key is left to the grid.
        if (currentSelectView == null) {
            return false;
        }
        boolean lastInRow = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Moves within the item only when a neighbour id is set and that neighbour is
                // visible. A set but missing or hidden neighbour returns false so the grid handles
                // the key.
                if (currentSelectView.getLeftViewId() != -1) {
                    IFocusStateItemInnerView itemInnerView = getViewById(currentSelectView.getLeftViewId());
                    if (itemInnerView == null) {
                        return false;
                    }
                    currentSelectView.setDefaultDrawable();
                    itemInnerView.setFocusDrawable();
                    currentSelectView = itemInnerView;
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentSelectView.getRightViewId() != -1) {
                    IFocusStateItemInnerView itemInnerView = getViewById(currentSelectView.getRightViewId());
                    if (itemInnerView == null) {
                        return false;
                    }
                    currentSelectView.setDefaultDrawable();
                    itemInnerView.setFocusDrawable();
                    currentSelectView = itemInnerView;
                    return true;
                }
                break;
        }
        //判断当前选中的item是否处于grid的最后一列
        try {
            lastInRow = (absListView.getSelectedItemPosition() + 1 == absListView.getCount()
                    || (absListView.getSelectedItemPosition() + 1) % ((GridView) absListView).getNumColumns() == 0);
        } catch (Exception e) {
            lastInRow = false;
        }
        // At a row end the recorded id is kept, because the call has a null view. Elsewhere, with
        // following on, the id is reset to -1 so the next item searches for its first visible
        // control.
        if (lastInRow) {
            followFocusRecord(isFollowStateInnerFocus, null);
        } else {
            followFocusRecord(false, null);
        }


        // Always false, so the grid moves the selection itself.
        return false;
    }

    /**
     * 定位inner item
     *
     * @param viewId 要定位的inner的id
     * @return 定位成功的inner view的接口
     */
    private IFocusStateItemInnerView getViewById(int viewId) {
        // Neighbours are looked up under the current control's direct parent, not the item root,
        // so both must share that parent's subtree.
        ViewGroup group = (ViewGroup) currentSelectView.getView().getParent();
        IFocusStateItemInnerView itemInnerView = group.findViewById(viewId);
        if (itemInnerView != null && itemInnerView.getView().getVisibility() == View.VISIBLE) {
            // With following on, the neighbour's id becomes the recorded id, and the next searched
            // item starts on the control with that id.
            followFocusRecord(true, itemInnerView.getView());
            return itemInnerView;
        }
        return null;
    }

    /**
     * 设置控件本身
     *
     * @param absListView 控件本身
     */
    public void setCurrentAbsListView(AbsListView absListView) {
        this.absListView = absListView;
    }

    /**
     * 设置当前选中的view的id，对比集合找到item中包含的这个id
     *
     * @param currentSelectViewId
     */
    public void setCurrentSelectViewId(int currentSelectViewId) {
        this.currentSelectViewId = currentSelectViewId;
        // Clearing innerViewInit makes the next onBind search again, starting from this id.
        innerViewInit = false;
    }

    /**
     * 设置inner view item 点击事件监听器
     *
     * @param innerViewClickListener
     */
    public void setInnerViewClickListener(InnerViewClickListener innerViewClickListener) {
        this.innerViewClickListener = innerViewClickListener;
    }

    /**
     * 设置失去焦点时是否保留当前选中的inner控件
     *
     * @param stateInnerFocus
     */
    public void setStateInnerViewFocus(boolean stateInnerFocus) {
        this.isStateInnerFocus = stateInnerFocus;
    }


    /**
     * 设置是否记录跟随焦点的inner控件id
     *
     * @param followStateInnerFocus
     */
    public void setFollowStateInnerFocus(boolean followStateInnerFocus) {
        this.isFollowStateInnerFocus = followStateInnerFocus;
    }


    /**
     * 记录跟随的状态的id
     *
     * @param clear 为true时记录view的id，为false时清除记录
     */
    private void followFocusRecord(boolean clear, View view) {
        // Nothing is recorded unless following is enabled. When clear is true, a null view leaves
        // the id unchanged.
        if (!isFollowStateInnerFocus) {
            return;
        }
        if (clear) {
            if (view == null) return;
            currentSelectViewId = view.getId();
        } else {
            currentSelectViewId = -1;
        }
    }
    /**
     * 定义inner view 点击监听
     */
    public interface InnerViewClickListener {
        /**
         * @param clickView 点击控件所在item的根View
         * @param position
         * @param childView 被点击的inner控件
         */
        void onInnerClick(View clickView, int position, View childView);
    }
}
