/*
 * Binds each prize item to two text views: the prize name, and its end time formatted as
 * yyyy/MM/dd and inserted into the validity-date string resource.
 */
package cn.calnovo.karaoke.box.adapter

import android.content.Context
import android.widget.TextView

import cn.calnovo.karaoke.box.model.net.MyPrizeBean
import cn.calnovo.karaoke.box.utils.TimeUtils
import cn.calnovo.karaoke.box.xiaomi.R

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 奖品
 */
internal class MyPrizeAdapter(context: Context, list: List<MyPrizeBean.MyPrizeItemBean>, actAdapterLayoutId: Int) : SuperAdapter<MyPrizeBean.MyPrizeItemBean>(context, list, actAdapterLayoutId) {
    /**
     * Kept so onBind can read the validity-date format string.
     */
    private val context: Context  = context

    override fun onBind(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: MyPrizeBean.MyPrizeItemBean) {
        val tvPrize = holder.itemView.findViewById<TextView>(R.id.fragment_my_prize_item_prize_tv)
        val tvValidityDate = holder.itemView.findViewById<TextView>(R.id.fragment_my_prize_item_validity_date_tv)
        tvPrize.text = item.prizeName
        // The resource string is the format template, and the formatted date fills its
        // placeholder. TimeUtils does the conversion from endTime.
        tvValidityDate.text = String.format(context.getString(R.string.my_prize_validity_date) , TimeUtils.getInstance().formatDate(item.endTime , "yyyy/MM/dd"))
    }
}
