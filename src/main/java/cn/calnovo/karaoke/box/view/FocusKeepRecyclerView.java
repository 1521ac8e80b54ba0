package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports when focus enters it from outside and when a key move takes focus
 * out of it.
 */
public class FocusKeepRecyclerView extends RecyclerView {
    private OnFocusLostListener focusLostListener;
    private OnGainFocusListener gainFocusListener;

    public FocusKeepRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusLostListener(OnFocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setGainFocusListener(OnGainFocusListener listener) {
        gainFocusListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Only an entry from outside is reported, not a move between its own items.
        if (!hasFocus() && gainFocusListener != null) gainFocusListener.onGainFocus(child, focused);
        super.requestChildFocus(child, focused);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        View item = findContainingItemView(focused);
        // The item losing focus and its adapter position are reported before focus leaves.
        if (next != null && item != null && findContainingItemView(next) == null && focusLostListener != null) {
            focusLostListener.onFocusLost(item, getChildAdapterPosition(item));
        }
        return next;
    }

    public interface OnFocusLostListener {
        void onFocusLost(View view, int position);
    }

    public interface OnGainFocusListener {
        void onGainFocus(View child, View focused);
    }
}
