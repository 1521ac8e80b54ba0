/*
 * Fills each purchase record row of a SuperAdapter list with text built from the record. onBind
 * looks up five TextViews by id on every bind and formats each field into a string resource
 * template. The record's type decides which time label is used and whether the order number is
 * shown.
 */
package cn.calnovo.karaoke.box.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.calnovo.karaoke.box.model.net.PurchaseRecordBean
import cn.calnovo.karaoke.box.xiaomi.R
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class PurchaseRecordAdapter(context: Context, dataSource: List<PurchaseRecordBean.Result>, layoutResId: Int) : SuperAdapter<PurchaseRecordBean.Result>(context, dataSource, layoutResId) {
    /**
     * The views are looked up again on each bind rather than cached, and every call sets all five
     * texts, so no row keeps text from a recycled record.
     */
    override fun onBind(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: PurchaseRecordBean.Result) {
        holder.let {
            val productName = it.itemView.findViewById<TextView>(R.id.purchase_record_item_product_name)
            val createTime = it.itemView.findViewById<TextView>(R.id.purchase_record_item_create_time)
            val account = it.itemView.findViewById<TextView>(R.id.purchase_record_item_account)
            val orderNumber = it.itemView.findViewById<TextView>(R.id.purchase_record_item_order_number)
            val deadlineTv = it.itemView.findViewById<TextView>(R.id.purchase_record_item_deadline_tv)
            // String.Companion.format is Kotlin's String.format, so each template is filled using
            // the default locale.
            productName.text = String.Companion.format(context.getString(R.string.purchase_record_product_name), item.productName)
            // Type 1 uses the create-time label. Every other type shows the same createTime value
            // under the get-time label.
            createTime.text = if (item.type == 1) String.Companion.format(context.getString(R.string.purchase_record_create_time), item.createTime) else String.Companion.format(context.getString(R.string.purchase_record_get_time), item.createTime)
            account.text =  String.Companion.format(context.getString(R.string.purchase_record_account), item.account)
            orderNumber.text = String.Companion.format(context.getString(R.string.purchase_record_order_number), item.orderNo)
            // The deadline line is filled for every type, unlike the order number, which is hidden
            // below for types other than 1.
            deadlineTv.text = String.Companion.format(context.getString(R.string.purchase_record_deadline_time), item.vipDeadline)
            // Both branches set visibility, so a recycled row never keeps the previous record's
            // state. The order number appears only for type 1.
            if (item.type == 1) orderNumber.visibility = View.VISIBLE else orderNumber.visibility = View.GONE
        }
    }
}
