/*
 * Shows a single-choice list of channel options, each row with a channel label and a radio-style
 * icon, and tracks which row is selected. Until a row is clicked, the selection comes from the
 * items' own selected flags as rows are bound. After a click, the clicked position wins and the
 * whole list is redrawn.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.model.lang.ItemChooseBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ItemChooseAdapter<T extends ItemChooseBean> extends SuperAdapter<T> {

    /**
     * -1 means no choice has been recorded yet, so onBind falls back to each item's getSelected().
     */
    private int selectedPosition;
    private Context context;
    public ItemChooseAdapter(Context context, List<T> items, int layoutResId) {
        super(context, items, layoutResId);
        this.context = context;
        selectedPosition = -1;
    }

    private void setSelected(int position) {
        // An out-of-range position keeps the old selection, but the list is still redrawn.
        if(position >= 0 && position < getCount()) {
            selectedPosition = position;
        }
        notifyDataSetHasChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int position, T item) {
        TextView textView = (TextView) holder.a(R.id.item_choose_base_text);
        String text;
        if(item instanceof ConfigCDNPushBean.CdnBean) {
            int index = 0;
            try {
                // CDN sources are shown one-based, so a source of "2" becomes channel 3. If the
                // string does not parse, index stays 0.
                index = Integer.valueOf(item.getSource()) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            text = context.getString(R.string.channel) + index;
        } else {
            text = context.getString(R.string.channel) + item.getSource();
        }
        textView.setText(text);

        ImageView imageView = (ImageView) holder.a(R.id.item_choose_base_iv);
        boolean selected = (selectedPosition == -1)? item.getSelected() : selectedPosition == position;
        // The first row found selected is recorded, so later binds compare against its position
        // instead of the item flags.
        if(selected){
            selectedPosition = position;
        }
        imageView.setImageResource(
                selected? R.drawable.layerlist_setmusic_radiobutton_selected : R.drawable.layerlist_setmusic_radiobutton_normal);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
            }
        });
    }
}
