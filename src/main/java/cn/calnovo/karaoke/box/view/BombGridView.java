/*
 * GridView that restyles the selected item while the grid has focus: a gold name, a bordered round
 * image with a shadow behind it, and a 1.0 to 1.11 scale animation, all undone when selection
 * moves or focus leaves. The grid registers itself as its own item-selected and item-click
 * listener and forwards to the listeners the caller sets. lastPosition and focusedView track the
 * styled item, and a tag_status Boolean on each item view records whether it is enlarged. On
 * regaining focus the selection is restored from the column enquirer, if bound.
 */
package cn.calnovo.karaoke.box.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.zhy.autolayout.e.b;

public class BombGridView extends GridView implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener {

    private View focusedView;
    /**
     * Starts at INVALID_POSITION, so the first focus gain always goes through setSelection.
     */
    private int lastPosition = AdapterView.INVALID_POSITION;
    private AdapterView.OnItemSelectedListener  itemSelectedListener;
    private AdapterView.OnItemClickListener  itemClickListener;
    private ItemStateListener unselectListener;
    private FocusStateMultiColumnView.ColumnEnquire columnEnquire;
    private boolean scalable = true;
    public BombGridView(Context context) {
        this(context,null);
    }

    public BombGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BombGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are not clipped, so an enlarged item can draw past its cell and the grid padding.
     * setOnItemSelectedListener(null) installs the grid itself as the underlying listener before
     * any caller sets one.
     */
    private void init(){
        setClipChildren(false);
        setClipToPadding(false);
        setOnItemSelectedListener(null);
    }

    /**
     * 设置选中样式
     * @param selectedView 选中的View
     */
    private void applyFocusStyle(View selectedView) {
        // Read before any change: a missing or false tag means the view is not yet enlarged.
        Object status = selectedView.getTag(R.id.tag_status);
        CircleImageView imageView = (CircleImageView) selectedView.findViewById(R.id.item_fragment_actors_img);
        if (null != imageView) {
            imageView.setBorderWidth(b.c(5));
            View bgView = selectedView.findViewById(R.id.item_fragment_actors_bg);
            if (null != bgView) {
                ShadowDrawable.apply(bgView, 2, 0xFF000000, 0, Color.parseColor("#bb000000"), 10, 0, 0);
            }
        }
        TextView textView = (TextView) selectedView.findViewById(R.id.item_fragment_actors_name);
        if (null != textView) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.commen_gold));
        }
        // 未开始放大
        if (scalable && (null == status || (status instanceof Boolean && !(Boolean) status))) {
            AnimatorSet enlargeAnimator = new AnimatorSet();
            float[] values = new float[] { 1.0f, 1.11f};
            ObjectAnimator xEnlarge = ObjectAnimator.ofFloat(selectedView, "scaleX", values);
            ObjectAnimator yEnlarge = ObjectAnimator.ofFloat(selectedView, "scaleY", values);
            enlargeAnimator.playTogether(xEnlarge, yEnlarge);
            enlargeAnimator.setDuration(350).start();
        }
        // Marking the view enlarged lets clearFocusStyle shrink it back and stops a repeat
        // selection from enlarging it twice.
        selectedView.setTag(R.id.tag_status, true);
        
        if(null != unselectListener){
            unselectListener.onStateChanged(selectedView,true);
        }
    }

    /**
     * 清除选中样式
     * 还原选中前的状态
     * @param unselectedView 取消选中的View
     */
    private void clearFocusStyle(View unselectedView) {
        Object status = unselectedView.getTag(R.id.tag_status);
        CircleImageView imageView = (CircleImageView) unselectedView.findViewById(R.id.item_fragment_actors_img);
        if (null != imageView) {
            imageView.setBorderWidth(0);
            View bgView = unselectedView.findViewById(R.id.item_fragment_actors_bg);
            if (null != bgView) {
                bgView.setBackgroundResource(0);
            }
        }
        TextView textView = (TextView) unselectedView.findViewById(R.id.item_fragment_actors_name);
        if (null != textView) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.commen_white));
        }
        // Only a view tagged true is shrunk, so clearing an item that was never enlarged does not
        // animate it.
        if (scalable && (status instanceof Boolean) && (boolean)status) {
            AnimatorSet enlargeAnimator = new AnimatorSet();
            float[] values = new float[] { 1.11f, 1f };
            ObjectAnimator xEnlarge = ObjectAnimator.ofFloat(unselectedView, "scaleX", values);
            ObjectAnimator yEnlarge = ObjectAnimator.ofFloat(unselectedView, "scaleY", values);
            enlargeAnimator.playTogether(xEnlarge, yEnlarge);
            enlargeAnimator.setDuration(350).start();
        }
        unselectedView.setTag(R.id.tag_status, false);
        if(null != unselectListener){
            unselectListener.onStateChanged(unselectedView,false);
        }
    }


    @Override
    public boolean isInTouchMode() {
        // On API 19 only, the grid reports touch mode whenever it lacks focus; onItemClick relies
        // on this value.
        if (Build.VERSION.SDK_INT == 19) {
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The target position is read before super.onFocusChanged runs; a bound column enquirer's
        // selectedPosition is used instead of the grid's own.
        int focusedPosition = null != columnEnquire ? columnEnquire.selectedPosition() : getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(!gainFocus){
            // Losing focus disables the selected item's category image, if it has one; regaining
            // focus enables it again.
            if(null != getSelectedView() && null != getSelectedView().findViewById(R.id.item_fragment_category_img))
            getSelectedView().findViewById(R.id.item_fragment_category_img).setEnabled(false);
        }else {
            // Clamped to 0..count-1 over the adapter items. For example, position 12 with
            // 8 items becomes 7, and no items gives -1, then 0.
            focusedPosition = focusedPosition >= getCount() ? getCount() - 1 : focusedPosition;
            focusedPosition = focusedPosition <=0? 0 : focusedPosition;
            setSelection(focusedPosition);
            if(null != getSelectedView() && null != getSelectedView().findViewById(R.id.item_fragment_category_img))
            getSelectedView().findViewById(R.id.item_fragment_category_img).setEnabled(true);
        }

        if (gainFocus) {
            // A new position goes through setSelection and the selection listener; an unchanged
            // position is restyled here directly from its child view.
            if (lastPosition != focusedPosition || lastPosition <0) {
                lastPosition = focusedPosition;
                lastPosition = lastPosition < 0 ? 0 : lastPosition;
                setSelection(lastPosition);
            } else {
                // getChildAt takes a child index, so the adapter position is offset by the first
                // visible position.
                focusedView = getChildAt(lastPosition - getFirstVisiblePosition());
                if (null != focusedView) {
                    applyFocusStyle(focusedView);
                }
            }
            
        } else {
            // Losing focus removes the style but keeps lastPosition, so the next focus gain on the
            // same position restyles the same item.
            if (null != focusedView) {
                clearFocusStyle(focusedView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // Outside touch mode, a click on an item other than the selected one only selects it; a
         // second click on it fires the caller's listener. For example, with item 3 selected,
         // clicking 5 selects 5, and clicking 5 again fires the listener.
         if(isInTouchMode()|| lastPosition ==position){
             itemClickListener.onItemClick(parent,view,position,id);
         } else {
            onItemSelected(parent,view,position,id);
         }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (null != view && null != view.findViewById(R.id.item_fragment_category_img) && !view.findViewById(R.id.item_fragment_category_img).isEnabled()) {
            view.findViewById(R.id.item_fragment_category_img).setEnabled(true);
        }
        // lastPosition is updated even without focus, but the style moves only while the grid is
        // focused, clearing the previous item first.
        lastPosition = position;
        if (null != view && isFocused()) {
            if (null != focusedView && focusedView != view) {
                clearFocusStyle(focusedView);
            }
            applyFocusStyle(view);
            focusedView = view;
        }
        if(null != itemSelectedListener){
            itemSelectedListener.onItemSelected(parent,view,position,id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(null != itemSelectedListener){
            itemSelectedListener.onNothingSelected(parent);
        }
    }

    /**
     * 是否可放大缩小
     * @param scalable true：可放大缩小
     */
    public void setCanScaleable(boolean scalable) {
        // Read when an animation would start; turning it off while an item is enlarged leaves that
        // item at 1.11 when it is cleared.
        this.scalable = scalable;
    }



    /**
     * 绑定列查询
     * @param columnEnquire 绑定列查询
     */
    public void setColumnEnquire(FocusStateMultiColumnView.ColumnEnquire columnEnquire) {
        this.columnEnquire = columnEnquire;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener=listener;
        // The grid stays the superclass listener, so each click passes through onItemClick's
        // select-or-activate rule first.
        super.setOnItemClickListener(this);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener=listener;
        // Passing null, as init does, keeps the grid registered with nothing forwarded.
        super.setOnItemSelectedListener(this);
    }

    /**
     * Called after every style change, with true when the style is applied and false when it is
     * cleared.
     */
    public void setOnItemUnSelecterListener(ItemStateListener listener){
        this.unselectListener=listener;
    }

    /**
     * 状态监听器
     */
    public interface ItemStateListener {
        void onStateChanged(View view,boolean isSelected);
    }
}
