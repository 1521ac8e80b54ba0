/*
 * Builds the full-screen empty-state view for a music list and can replace its notice text.
 */
package cn.calnovo.karaoke.box.view.filllayer.empty

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calnovo.karaoke.box.view.filllayer.FillLayerProvider
import cn.calnovo.karaoke.box.xiaomi.R

class NoticeFillLayer : FillLayerProvider {
    private var notice:String? = null

    override fun createView(context: Context?, group: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.filllayer_empty_music_list_fullscreen, group, false)
        // Only a non-null, non-empty notice replaces the text; otherwise the text view keeps
        // whatever the layout defines.
        notice?.takeIf { !TextUtils.isEmpty(it) }?.let {
            val tv_filllayer_notice=view.findViewById<TextView>(R.id.tv_filllayer_notice)
            tv_filllayer_notice.text = it
        }
        return view
    }

    /**
     * The created view is not stored, so getView returns null and recycle does nothing.
     */
    override fun getView(): View? = null

    override fun recycle() {
    }
}
