/*
 * Builds the player control buttons from beans that hold string and drawable resource ids. Each id
 * is resolved and handed to a PlayerControlButton, which starts in its unselected state. The title
 * resource id is also given to the row under content_tag.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.view.PlayerControlButton;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class PlayerControlAdapter extends SuperAdapter<PlayerControlBean> {

    public PlayerControlAdapter(Context context, List<PlayerControlBean> items) {
        super(context, items, R.layout.item_player_control);

    }

    private String getText(int res) {
        return getContext().getResources().getString(res);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, PlayerControlBean item) {

        PlayerControlButton button_player_control = holder.a(R.id.player_layout_item);
        button_player_control.setTitle(getText(item.getTitle()));
        button_player_control.setTitleSelected(getText(item.getTitleSelected()));
        button_player_control.setIcon(item.getBgRes());
        button_player_control.setIconSelected(item.getBgResSelected());
        // Every bind resets the button to unselected, so any selection state must be applied again
        // after a redraw.
        button_player_control.setCurrentState(false);

        holder.a(R.id.content_tag,Integer.valueOf(item.getTitle()));
    }
}
