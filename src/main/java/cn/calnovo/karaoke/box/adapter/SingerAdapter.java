/*
 * Shows singers in a list: each row gets the normalized name, a circular photo loaded through
 * Glide and, where the row layout has them, the actor type and song count. When built from a
 * Fragment, the image requests follow that fragment's lifecycle; otherwise they use the adapter's
 * context.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.net.SingerDetailBean.SingerBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class SingerAdapter extends SuperAdapter<SingerBean> {
    private Fragment fragment;

    /**
     * Shared by every bind: the circular placeholder shows while loading and on error, and
     * DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk.
     */
    private RequestOptions options = new RequestOptions().error(R.drawable.placeholder_circle)
            .placeholder(R.drawable.placeholder_circle).diskCacheStrategy(DiskCacheStrategy.ALL);

    public SingerAdapter(Context context, List<SingerBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public SingerAdapter(Fragment fragment, List<SingerBean> items, int layoutResId) {
        this(fragment.getContext(), items, layoutResId);
        this.fragment = fragment;
    }

    @Override
    public void onBind(SuperViewHolder superViewHolder, int i, int i1, SingerBean singerBean) {
        superViewHolder.a(R.id.item_fragment_actors_name, singerBean.getNameNorm());
        ImageView artistPic = (ImageView) superViewHolder.a(R.id.item_fragment_actors_img);
        String ottPic = singerBean.getOttPic();
        // TextUtils.isEmpty treats null and an empty string alike, so an ottPic of "" falls back
        // to getImage().
        String url = TextUtils.isEmpty(ottPic) ? singerBean.getImage() : ottPic;
        (fragment != null ? Glide.with(fragment) : Glide.with(getContext())).load(url)
                .apply(RequestOptions.circleCropTransform()).apply(options).into(artistPic);

        TextView singerType = (TextView) superViewHolder.a(R.id.item_fragment_actors_type);
        // The type and count views may be absent from a row layout; the null checks skip them so
        // binding still succeeds.
        if (singerType != null) {
            singerType.setText(singerBean.getActorTypeNorm());
        }

        TextView song_count = (TextView) superViewHolder.a(R.id.item_fragment_actors_songs_count);
        if (song_count != null) {
            song_count.setText(
                    song_count.getContext().getString(R.string.search_category_music_count,
                            singerBean.getSongNo() + ""));
        }
    }
}
