/*
 * Hosts the product detail page: it sets a translucent window format before base setup, then shows
 * ProductDetailFragment, passing the launch intent's extras through unchanged.
 */
package cn.calnovo.karaoke.box.activity

import android.graphics.PixelFormat
import android.os.Bundle

import cn.calnovo.karaoke.box.activity.base.BaseActivity
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment
import cn.calnovo.karaoke.box.xiaomi.R

class ProductDetailActivity : BaseActivity() {

    override fun getItemType(): Int {
        return R.layout.activity_product_detail
    }

    override fun getContainerId(): Int {
        return R.id.activity_product_detail_fl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the translucent format is already in place when the base
        // class does its setup.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
        val intent = intent
        // Extras may be null; they go to the fragment as they came, with no copying or checks.
        startPageWithBundle(ProductDetailFragment::class.java, intent.extras)
    }

}
