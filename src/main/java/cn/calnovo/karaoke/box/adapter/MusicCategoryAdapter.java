/*
 * Fills a grid of music category tiles, loading each tile's picture through Glide with rounded
 * corners. The picture URL prefers the OTT picture and falls back to the item's image URL when
 * that is null or empty. Requests follow the fragment's lifecycle when the Fragment constructor
 * was used, and the adapter context otherwise.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.net.MusicCategoryBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class MusicCategoryAdapter extends SuperAdapter<MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem> {
    private Fragment fragment;
    /**
     * Built once and reused for every tile. It shows a placeholder while loading and on error,
     * rounds the corners by 10 pixels, and caches every image variant on disk.
     */
    private RequestOptions options = new RequestOptions()
            .error(R.drawable.placeholder)
            .placeholder(R.drawable.placeholder)
            .transform(new RoundedCorners(10))
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public MusicCategoryAdapter(Context context, List<MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public MusicCategoryAdapter(Fragment fragment, List<MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem> items, int layoutResId) {
        this(fragment.getContext(), items, layoutResId);
        this.fragment = fragment;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem item) {
        ImageView imageView = holder.a(R.id.item_fragment_category_img);

        String imgurl = item.getOttPic();
        String albumImg = TextUtils.isEmpty(imgurl) ? item.getImgurl() : imgurl;
        // A null fragment means the Context constructor built this adapter.
        RequestManager manager = fragment == null ? Glide.with(getContext()) : Glide.with(fragment);

        manager.load(albumImg)
                .apply(options)
                .into(imageView);
    }
}
