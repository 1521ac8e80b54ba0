/*
 * Draws a menu whose rows show a name and a background marking the current selection. Callers push
 * selection and focus through updateSelection, which redraws every row.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class MenuAdapter extends SuperAdapter<MenuBean.MenuItemBean> {
    private int selectedIndex = 0;
    private boolean focused = false;

    public MenuAdapter(Context context, List<MenuBean.MenuItemBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public void updateSelection(int index, boolean isFocused) {
        // An out-of-range index keeps the previous selection, while the focus flag is still
        // updated.
        if (index >= 0 && index < getCount()) {
            selectedIndex = index;
        }
        focused = isFocused;
        notifyDataSetHasChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MenuBean.MenuItemBean item) {
        boolean selected = selectedIndex == position;

        // There are three states. The selected row in a focused list gets the focus color, the
        // selected row in an unfocused list gets a translucent dark color, and every other row is
        // transparent.
        holder.itemView.setBackgroundColor(
                (focused && selected)
                        ? ContextCompat.getColor(holder.itemView.getContext(), R.color.commen_focuse_collor)
                        : (selected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.cr_66000000)
                        : ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent)));

        holder.a(R.id.tv_menu_name, item.getName());
    }

}
