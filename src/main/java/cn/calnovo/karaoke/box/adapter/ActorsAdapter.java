/*
 * Binds singer entries to list rows, giving each row the singer's normalized name and a circular
 * avatar loaded through Glide. The avatar URL prefers the OTT picture and falls back to the plain
 * image when that is null or empty. Glide requests follow the fragment's lifecycle when the
 * Fragment constructor was used, and the adapter context otherwise.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ActorsAdapter extends SuperAdapter<SingerDetailBean.SingerBean> {
    private Fragment fragment;
    /**
     * Built once and shared by every row. The circle placeholder shows while an image loads and
     * also replaces a failed load, and DiskCacheStrategy.ALL keeps both source and transformed
     * images on disk.
     */
    private RequestOptions options= new RequestOptions().error(R.drawable.placeholder_circle)
            .placeholder(R.drawable.placeholder_circle)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public ActorsAdapter(Context context, List<SingerDetailBean.SingerBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public ActorsAdapter(Fragment fragment, List<SingerDetailBean.SingerBean> items, int layoutResId) {
        this(fragment.getContext(), items, layoutResId);
        this.fragment = fragment;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, SingerDetailBean.SingerBean item) {
        holder.a(R.id.item_fragment_actors_name,item.getNameNorm());
        ImageView imageView = holder.a(R.id.item_fragment_actors_img);

        String imgurl = item.getOttPic();
        String albumImg = TextUtils.isEmpty(imgurl) ? item.getImage() : imgurl;
        // A null fragment means the Context constructor built this adapter.
        RequestManager manager = fragment == null ? Glide.with(getContext()) : Glide.with(fragment);
        manager.load(albumImg)
                .apply(RequestOptions.circleCropTransform())
                .apply(options)
                .into(imageView);
    }
}
