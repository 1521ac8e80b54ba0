/*
 * Feeds a RecyclerTabLayout with one radio-style tab per string, marking the tab at the layout's
 * selected position as both selected and checked. Item ids are the positions themselves, declared
 * stable. Clicks and focus gains are passed to the listener inherited from the base adapter. That
 * listener is read when each event fires, so it may be set after the holders exist.
 */
package cn.calnovo.karaoke.box.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.calnovo.karaoke.box.view.RecyclerTabLayout;
import cn.calnovo.karaoke.box.view.SubscriptRadioButton;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

public class TabPresetReverbAdapter extends RecyclerTabLayout.Adapter<TabPresetReverbAdapter.ViewHolder> {
    private List<String> items;

    public TabPresetReverbAdapter(List<String> items) {
        this.items = items;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.button.setText(items.get(position));
        holder.button.setSelected(getSelectedPosition() == position);
        holder.button.setChecked(getSelectedPosition() == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tab_preset_reverb, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SubscriptRadioButton button;

        public ViewHolder(View inflate) {
            super(inflate);
            // getAdapterPosition is read when the event fires, so a rebound holder reports its
            // current position; an unbound holder reports -1 (RecyclerView.NO_POSITION), which is
            // passed on unchanged.
            button = inflate.findViewById(R.id.tv_title);
            button.setOnClickListener(v -> {
                if (TabPresetReverbAdapter.this.listener != null) {
                    TabPresetReverbAdapter.this.listener.onItemClick(getAdapterPosition());
                }
            });
            button.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && TabPresetReverbAdapter.this.listener != null) {
                    TabPresetReverbAdapter.this.listener.onItemFocused(getAdapterPosition());
                }
            });
        }
    }
}
