/*
 * Shows a horizontal row of product detail images in a RecyclerView, loading each picture through
 * Glide with rounded corners and a shared placeholder. The host passes the list to setData, which
 * replaces the contents. If setRecyclerView was called first, setData also posts a focus request
 * to the first child. Each bound item scales up while focused and passes focus changes on to the
 * listener from setFocusChangeListener. Clicks reach the ItemClickListener with the holder's
 * layout position. Both listeners are dereferenced with !!, so they must be set before the user
 * can focus or click an item.
 */
package cn.calnovo.karaoke.box.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calnovo.karaoke.box.model.net.ProductDetailBean
import cn.calnovo.karaoke.box.xiaomi.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ProductDetailsItemHorizontalAdapter(private val mContext: Context) : RecyclerView.Adapter<ProductDetailsItemHorizontalAdapter.HorizontalViewHolder>() {
    val data = ArrayList<ProductDetailBean.ProductDetailItemImageBean>()
    private var itemClickListener: ItemClickListener? = null
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The corner radius of 10 is in pixels, and the same placeholder covers both loading and
     * failed requests.
     */
    private val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10)).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)

    fun setFocusChangeListener(listener: View.OnFocusChangeListener) {
        this.focusChangeListener = listener
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter.
     */
    fun setData(data: ArrayList<ProductDetailBean.ProductDetailItemImageBean>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
        // 默认聚焦第一个商品
        try {
            // The post runs after the pending layout, when the first child can exist. Without
            // setRecyclerView the !! throws, and the catch only prints the stack trace.
            recyclerView!!.post(Runnable {
                recyclerView!!.getChildAt(0)?.requestFocus()
            });

        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HorizontalViewHolder, position: Int) {
        holder.itemView.setTag(R.id.tag_product_banner_position, position)
        holder.itemView.onFocusChangeListener = focusChangeListener
        // Replaces the listener set on the previous line; that wrapped listener is still called
        // from inside this lambda.
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            //边框大小变化动画
            val valueAnimator = if (hasFocus) {
                AnimatorSet().apply {
                    playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f),
                            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f)
                    )
                }
            } else {
                AnimatorSet().apply {
                    playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f),
                            ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f)
                    )
                }
            }
            valueAnimator.duration = 350
            valueAnimator.start()
            focusChangeListener!!.onFocusChange(view, hasFocus)
        }
        if (data.isNotEmpty()) {
            val imageBean = data[position]
            // Type 1 tries the image URL and then the video URL, type 2 uses only the image URL,
            // and any other type leaves the ImageView untouched.
            when(imageBean.type) {
                1 -> {
                    if (imageBean.img.isNotEmpty()) {
                        Glide.with(mContext).load(imageBean.img).apply(requestOptions).into(holder.imageView)
                    } else if (imageBean.video.isNotEmpty()) {
                        Glide.with(mContext).load(imageBean.video).apply(requestOptions).into(holder.imageView)
                    } else {
                        holder.imageView.setImageResource(R.drawable.placeholder)
                    }
                }
                2 -> {
                    if (imageBean.img.isNotEmpty()) {
                        Glide.with(mContext).load(imageBean.img).apply(requestOptions).into(holder.imageView)
                    } else {
                        holder.imageView.setImageResource(R.drawable.placeholder)
                    }
                }
            }

        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    interface SelectionListener {
        fun onItemSelected(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_product_detail_item_horizontal_item_layout, parent, false)
        return HorizontalViewHolder(view)
    }

    inner class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.fragment_product_detail_item_horizontal_item_iv)

        init {
            com.zhy.autolayout.e.b.a(itemView)
            itemView.setOnClickListener {
                // layoutPosition reflects the current layout at click time, not the position
                // stored in the tag at bind time.
                this@ProductDetailsItemHorizontalAdapter.itemClickListener!!.onItemClick(layoutPosition)
            }
        }
    }

}
