package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of tabs. The adapter marks the selected tab; a click on a tab selects it and
 * reports it to the TabItemSelectedListener.
 */
public class RecyclerTabLayout extends RecyclerView {
    private Adapter<?> tabAdapter;
    private TabItemSelectedListener tabItemSelectedListener;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        tabAdapter = adapter;
        adapter.listener = new Adapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                selectTab(position, true);
            }

            @Override
            public void onItemFocused(int position) {
                smoothScrollToPosition(position);
            }
        };
        setAdapter(adapter);
    }

    public void setTabItemSelectedListener(TabItemSelectedListener listener) {
        tabItemSelectedListener = listener;
    }

    /**
     * -1 clears the selection. The listener hears of it only when notify is set, so restoring a
     * stored tab applies nothing again.
     */
    public void selectTab(int position, boolean notify) {
        tabAdapter.selectedPosition = position;
        tabAdapter.notifyDataSetChanged();
        if (notify && tabItemSelectedListener != null && position >= 0) {
            tabItemSelectedListener.onTabItemSelected(getLayoutManager().findViewByPosition(position), position);
        }
    }

    public interface TabItemSelectedListener {
        void onTabItemSelected(View view, int position);
    }

    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected OnItemListener listener;
        private int selectedPosition = -1;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public interface OnItemListener {
            void onItemClick(int position);

            void onItemFocused(int position);
        }
    }
}
