/*
 * Draws the category menu column. Each row shows a category name, with a background that marks the
 * selected row and uses a different color while the menu itself has focus. Only updateSelection
 * changes the selection or focus, and each call redraws the whole list.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.model.net.MusicCategoryBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class MusicCategoryMenuAdapter extends SuperAdapter<MusicCategoryBean.MusicCategoryMenu> {
    /**
     * Starts at the first row and unfocused, so before any update the first row is drawn with the
     * translucent selected color.
     */
    private int selectedIndex = 0;
    private boolean focused = false;

    public MusicCategoryMenuAdapter(Context context, List<MusicCategoryBean.MusicCategoryMenu> items, int layoutResId) {
        super(context, items, layoutResId);
    }


    public void updateSelection(int index, boolean isFocused) {
        if (index >= 0 && index < getCount()) {
            selectedIndex = index;
        }
        focused = isFocused;
        notifyDataSetHasChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MusicCategoryBean.MusicCategoryMenu item) {
        boolean selected = selectedIndex == position;

        holder.itemView.setBackgroundColor(
                (focused && selected)
                        ? ContextCompat.getColor(holder.itemView.getContext(), R.color.commen_focuse_collor)
                        : (selected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.cr_66000000)
                        : ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent)));

        holder.a(R.id.tv_menu_name, item.getName());
    }

}
