/*
 * Binds each message to a row with its title, content and timestamp. The timestamp is passed
 * through TimeUtils.formatRelativeTime together with the adapter's context before it is shown.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import cn.calnovo.karaoke.box.model.net.MessageBean;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class MessageAdapter extends SuperAdapter<MessageBean> {

    public MessageAdapter(Context context, List<MessageBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MessageBean item) {
        holder.a(R.id.item_fragment_message_title,item.msgTitle);
        holder.a(R.id.item_fragment_message_conent,item.msgContent);
        // The constant 2 is passed straight through to the formatter.
        holder.a(R.id.item_fragment_message_time,
                TimeUtils.getInstance().formatRelativeTime(getContext(),item.msgTime,2));
    }
}
