/*
 * Builds an empty-state view showing the image resource and tip text passed to the constructor.
 */
package cn.calnovo.karaoke.box.view.filllayer.empty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.calnovo.karaoke.box.view.filllayer.FillLayerProvider
import cn.calnovo.karaoke.box.xiaomi.R

class ImageTipFillLayer(
    private var imageResId: Int,
    private var tipText: String
) : FillLayerProvider {

    override fun createView(context: Context?, group: ViewGroup?): View {
        // Inflated without attaching to group, so the caller adds it. The view is not kept, so
        // getView returns null and recycle has nothing to release.
        val view: View = LayoutInflater.from(context).inflate(R.layout.filllayer_empty_mine, group, false)
        val imageView = view.findViewById<ImageView>(R.id.filllayer_empty_mine_iv)
        val textView = view.findViewById<TextView>(R.id.filllayer_empty_mine_tv)
        imageView.setImageResource(imageResId)
        textView.text = tipText
        return view
    }

    override fun getView(): View? = null

    override fun recycle() {
    }
}
