/*
 * Binds recorded songs into a focus-aware multi-column list. Each row shows the song's normalized
 * name and a line with its singers and music time. The Fragment constructor only reads the
 * fragment's context and keeps nothing else.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.net.ActorBean;
import cn.calnovo.karaoke.box.model.net.RecorderNetBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnViewBaseAdapter;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class RecordsAdapter extends FocusStateMultiColumnViewBaseAdapter<RecorderNetBean> {
    public RecordsAdapter(Context context, List<RecorderNetBean> items, int layoutResId) {
        super(context,   items, layoutResId);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .transform(new RoundedCorners(3))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

    }

    public RecordsAdapter(Fragment fragment,List<RecorderNetBean> items, int layoutResId) {
        this(fragment.getContext(),items,layoutResId);

    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, RecorderNetBean item) {
        super.onBind(holder, viewType, position, item);
        holder.a(R.id.item_fragment_recorder_name,item.getNameNorm());
        // Singer names are joined with slashes, so actors A and B give "A/B", and an empty actor
        // list gives the unknown-singer string.
        List<ActorBean> actor = item.getActor();
        String singername = "";
        // getActor() must not return null here; only an empty list takes the unknown branch.
        if(actor.size()>0) {
            singername = actor.get(0).getNameNorm();
            for(int i = 1; i < actor.size(); i++) {
                singername += "/" + actor.get(i).getNameNorm();
            }
        } else {
            singername = getContext().getString(R.string.unkonwn);
        }

        // The singer text and getMusicTime() are joined by a single space.
        holder.a(R.id.item_fragment_recorder_singer,  singername
                + " " + item.getMusicTime() );
    }
}
