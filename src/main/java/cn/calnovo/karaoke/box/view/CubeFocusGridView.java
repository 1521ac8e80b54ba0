/*
 * A GridView for remote-control navigation that enlarges the selected cell to 1.11 times its size
 * while the grid has focus and shrinks it back when selection or focus moves away. It registers
 * itself as the real click and selection listener and forwards events to the listeners callers
 * set. selectedPosition and selectedView remember the last selected cell across focus changes, so
 * that when the grid regains focus the same cell is enlarged again. Clicks made with keys first
 * select a cell; only a second click on the selected cell reaches the caller.
 */
package cn.calnovo.karaoke.box.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class CubeFocusGridView extends GridView implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * The cell currently shown enlarged, or null before any selection.
     */
    private View selectedView;
    /**
     * Adapter position of the last selected item; -1 means nothing has been selected yet.
     */
    private int selectedPosition = -1;


    public CubeFocusGridView(Context context){
        this(context, null);
    }

    public CubeFocusGridView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public CubeFocusGridView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);

        setupGrid();
    }

    private void setupGrid(){
        // The padding and disabled clipping leave room for an enlarged cell to draw past the
        // grid's edges instead of being cut off.
        setPadding(5, 5, 5, 5);
        setClipChildren(false);
        setClipToPadding(false);

        // Passing null still registers this grid with the superclass, so the scaling logic runs
        // even when no caller listener is set.
        setOnItemSelectedListener(null);
    }

    /**
     * Scales from 1.0 to 1.11 over 350 ms; scaleDown reverses it with the same duration.
     */
    private void scaleUp(final View view){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.11f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.11f);

        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(350).start();
    }

    private void scaleDown(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.11f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.11f, 1f);

        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(350).start();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // Adapter positions are converted to child indexes by subtracting the first visible
            // position, for example position 12 with first visible 8 gives child 4.
            if (selectedPosition == getSelectedItemPosition() && selectedPosition >= 0) {
                selectedView = getChildAt(selectedPosition - getFirstVisiblePosition());
                if (selectedView != null) scaleUp(selectedView);
            } else {
                // With no prior selection, or a different one, the selection is set (clamped from
                // -1 to 0) and the scaling is left to the selection callback.
                selectedPosition = getSelectedItemPosition();
                if (selectedPosition < 0) selectedPosition = 0;
                setSelection(selectedPosition);
            }
        } else {
            if (selectedView != null) {
                scaleDown(selectedView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In touch mode every click passes through; otherwise a click on an unselected cell only
        // selects it, and a second click on it reaches the caller.
        if (isInTouchMode() || selectedPosition == position) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapterView, view, position, id);
            }
        } else {
            onItemSelected(adapterView, view, position, id);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectedPosition = position;

        if (view != null) {
            if (isFocused()) {
                scaleUp(view);
            }

            if (selectedView != null && selectedView != view) {
                scaleDown(selectedView);
            }

            selectedView = view;
        } else {
            // the child view may not be laid out yet, so look it up after layout
            post(new Runnable() {
                @Override
                public void run() {
                    // Reads selectedPosition when the runnable runs, after pending layout, so a
                    // later selection made in the meantime wins.
                    View childView = getChildAt(selectedPosition - getFirstVisiblePosition());
                    if (childView != null) {
                        scaleUp(childView);

                        if (selectedView != null && selectedView != childView) {
                            scaleDown(selectedView);
                        }

                        selectedView = childView;
                    }
                }
            });
        }

        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(adapterView, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onNothingSelected(adapterView);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Stores the caller's listener and registers this grid, so clicks pass through onItemClick
        // first.
        itemClickListener = listener;
        super.setOnItemClickListener(this);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
        super.setOnItemSelectedListener(this);
    }

}
