/*
 * Binds each SetEntity into a list item: its resId becomes the icon image, bgId the background
 * image and title the text.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.xiaomi.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class SetAdapter extends SuperAdapter<SetEntity> {

    public SetAdapter(Context context, List<SetEntity> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder superViewHolder, int i, int i1, SetEntity setEntity) {
        // The three casts assume the item layout passed to the constructor holds an ImageView at
        // iv_icon and iv_bg and a TextView at tv_title.
        ImageView icon = (ImageView) superViewHolder.a(R.id.iv_icon);
        ImageView bg = (ImageView) superViewHolder.a(R.id.iv_bg);
        TextView title = (TextView) superViewHolder.a(R.id.tv_title);
        icon.setImageResource(setEntity.resId);
        bg.setImageResource(setEntity.bgId);
        title.setText(setEntity.title);
    }
}
