/*
 * Shows "recommended for you" image tiles and opens an item's target when asked. onBind only loads
 * srcImg with shared rounded, fully disk-cached options. openTarget reads the item's targetType
 * string, parses targetData as JSON into the matching target class with fastjson, and passes it to
 * TargetLauncher together with the item's name. Null or unknown types show a notice that an update
 * is needed. All launches need the adapter's context to be a BaseActivity.
 */
package cn.calnovo.karaoke.box.adapter

import android.content.Context
import android.widget.ImageView

import cn.calnovo.karaoke.box.activity.base.BaseActivity
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.model.net.OttPicBean
import cn.calnovo.karaoke.box.navigation.TargetLauncher
import cn.calnovo.karaoke.box.xiaomi.R

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calnovo.epg.model.target.TargetAdOpen
import com.calnovo.epg.model.target.TargetApkGroup
import com.calnovo.epg.model.target.TargetGoodsOpen
import com.calnovo.epg.model.target.TargetPageOpen
import com.calnovo.epg.model.target.TargetUrlOpen
import com.calnovo.epg.model.target.TargetWebOpen

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/*向您推荐
 *
 */
internal class IntroduceRecommendAdapter(context: Context, list: List<OttPicBean.RecommendBean>
) : SuperAdapter<OttPicBean.RecommendBean>(context, list, R.layout.item_introduce_recommend) {

    /**
     * Built once and applied to every tile: placeholder on load and on error, a corner radius of
     * 10, and disk caching of both source and transformed images.
     */
    private var requestOptions = RequestOptions().error(R.drawable.placeholder)
        .placeholder(R.drawable.placeholder)
        .transform(RoundedCorners(10))
        .diskCacheStrategy(DiskCacheStrategy.ALL)

    override fun onBind(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: cn.calnovo.karaoke.box.model.net.OttPicBean.RecommendBean) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.iv_icon)
        // Loading through the ImageView ties the request to that view, so a recycled view replaces
        // its pending load.
        Glide.with(imageView)
                .load(item.srcImg)
                .apply(requestOptions)
                .into(imageView)

    }

    /**
     * An item whose target is null does nothing. Each launcher case parses the same targetData
     * string into a different class, chosen by targetType; for example "webOpen" yields a
     * TargetWebOpen passed to TargetLauncher.openWeb.
     */
    fun openTarget(recommendBean: OttPicBean.RecommendBean) {
        if (recommendBean.target != null) {
            val name = recommendBean.name
            // Any exception in parsing or launching is caught and only printed. This includes
            // malformed targetData and a context that is not a BaseActivity, so such an item
            // simply does nothing on click.
            try {
                if (recommendBean.target!!.targetType != null) {
                    when (recommendBean.target!!.targetType) {
                        "urlOpen" -> {
                            val urlOpen = JSON.parseObject(recommendBean.target!!.targetData, TargetUrlOpen::class.java)
                            TargetLauncher.openUrl(context as BaseActivity, urlOpen, name)
                        }
                        "pageOpen" -> {
                            val pageOpen = JSON.parseObject(recommendBean.target!!.targetData, TargetPageOpen::class.java)
                            TargetLauncher.openPage(context as BaseActivity, pageOpen, name)
                        }
                        "webOpen" -> {
                            val webOpen = JSON.parseObject(recommendBean.target!!.targetData, TargetWebOpen::class.java)
                            TargetLauncher.openWeb(context as BaseActivity, webOpen, name)
                        }
                        "apkGroup" -> {
                            val apkGroup = JSON.parseObject(recommendBean.target!!.targetData, TargetApkGroup::class.java)
                            TargetLauncher.openApkGroup(context as BaseActivity, apkGroup, name)
                        }
                        "apkOpen" -> {
                        }
                        "adOpen" -> {
                            val adOpen = JSON.parseObject(recommendBean.target!!.targetData, TargetAdOpen::class.java)
                            TargetLauncher.openAd(context as BaseActivity, adOpen, name)
                        }
                        "goodsOpen" -> {
                            val goodsOpen = JSON.parseObject(recommendBean.target!!.targetData, TargetGoodsOpen::class.java)
                            TargetLauncher.openGoods(context as BaseActivity, goodsOpen, name)
                        }
                        else -> {
                            // A targetType this code does not recognise is treated as needing a
                            // newer app, not as an error.
                            DialogManager.getInstance().showMessage(context as BaseActivity, context.getString(R.string.notice_need_update_to_use))
                        }
                    }
                } else {
                    // A missing targetType gets the same update notice as an unknown one.
                    DialogManager.getInstance().showMessage(context as BaseActivity, context.getString(R.string.notice_need_update_to_use))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
