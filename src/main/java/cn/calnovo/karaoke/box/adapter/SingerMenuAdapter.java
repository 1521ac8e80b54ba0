/*
 * Colours a menu of singer categories: one row is the selected one, and its background depends on
 * whether the menu has focus, while all other rows are transparent. updateSelection changes that
 * state and rebinds every row.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.model.net.SingerCategoryBean.SingerCategoryData;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class SingerMenuAdapter extends SuperAdapter<SingerCategoryData> {
    private int selectedIndex = 0;
    private boolean focused = false;

    public SingerMenuAdapter(Context context, List<SingerCategoryData> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public void updateSelection(int index, boolean focused) {
        // An out-of-range index keeps the old selection, yet focus still updates and the rows
        // redraw: with 4 rows, selection 2 and updateSelection(5, true), row 2 turns the focus
        // colour.
        if (index >= 0 && index < getCount()) {
            selectedIndex = index;
        }
        this.focused = focused;
        notifyDataSetHasChanged();
    }

    @Override
    public void onBind(SuperViewHolder superViewHolder, int i, int i1, SingerCategoryData data) {

        boolean selected = selectedIndex == i1;
        if (focused && selected) {
            superViewHolder.itemView.setBackgroundColor(
                    ContextCompat.getColor(superViewHolder.itemView.getContext(),
                            R.color.commen_focuse_collor));
        } else if (selected) {
            superViewHolder.itemView.setBackgroundColor(
                    ContextCompat.getColor(superViewHolder.itemView.getContext(),
                            R.color.cr_66000000));
        } else {
            // Every branch sets a colour, so a recycled row never keeps a previous highlight.
            superViewHolder.itemView.setBackgroundColor(
                    ContextCompat.getColor(superViewHolder.itemView.getContext(),
                            R.color.transparent));
        }
        superViewHolder.a(R.id.tv_menu_name, data.getName());
    }
}
