/*
 * Binds exit-screen recommendation items to rounded image tiles in a list. Tile size is fixed when
 * a view is created in onCreate, and the image is loaded into that view in onBind. The size comes
 * from setItemSize, or from the 300 defaults, each passed through b.c or b.a.
 */
package cn.calnovo.karaoke.box.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.calnovo.karaoke.box.model.net.BootConfigBean.ExitRecommendItem
import cn.calnovo.karaoke.box.xiaomi.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zhy.autolayout.e.b

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class ExitAppAdapter(context: Context, list: List<ExitRecommendItem>, layoutResId: Int) : SuperAdapter<ExitRecommendItem>(context, list, layoutResId) {
    /**
     * Width and height use different helpers (b.c and b.a). Both are replaced by setItemSize.
     */
    private var itemWidth: Int = b.c(300)
    private var itemHeight: Int = b.a(300)

    /**
     * The corner radius is also passed through b.c, so it is built once and shared by every bound
     * item.
     */
    private val requestOptions =
            RequestOptions.bitmapTransform( RoundedCorners(b.c (6)))

    /**
     * A non-positive argument keeps that dimension's current value, so setItemSize(0, 200) changes
     * only the height, to b.a(200). The size is read only when a new view is inflated, so call
     * this before the list creates its views.
     */
    public fun setItemSize(width: Int, height: Int) {
        if (width > 0) {
            itemWidth = b.c(width)
        }
        if (height > 0) {
            itemHeight = b.a(height)
        }
    }

    override fun onBind(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: ExitRecommendItem) {
        val reImg = holder.itemView.findViewById<View>(R.id.exit_app_item_bg_iv) as ImageView
        // The same placeholder shows while loading and on failure, so a broken srcImg looks like
        // an unloaded tile.
        Glide.with(context)
                .load(item.srcImg)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .apply(requestOptions)
                .into(reImg)
    }

    override fun onCreate(convertView: View?, parent: ViewGroup?, viewType: Int): SuperViewHolder {
        // A recycled convertView is reused as it is and keeps the size it was inflated with.
        return if (convertView == null) {
            var view = LayoutInflater.from(context).inflate(R.layout.exit_app_item_layout, parent, false)
            // Applied to the freshly inflated view before the image's layout params are replaced
            // on the next lines.
            b.a(view)
            val reImg = view.findViewById<View>(R.id.exit_app_item_bg_iv) as ImageView
            val params = RelativeLayout.LayoutParams(itemWidth, itemHeight)
            reImg.layoutParams = params

            SuperViewHolder.get(null, view)
        } else {
            SuperViewHolder.get(convertView, null)
        }
    }
}
