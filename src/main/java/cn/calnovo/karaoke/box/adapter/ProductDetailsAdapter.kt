/*
 * Backs a vertical product detail list whose row 0 is a header image, row 1 a horizontal strip of
 * banner items, and each later row one image per detail entry. The strip drives the header. When a
 * strip child gains focus, its position tag becomes horizontalPosition, the selection listener is
 * told, and row 0 is rebound to show that entry. When focus leaves the strip, the item's tag is
 * kept in focusPosition, and on the next return focus is steered back to it. Callers fill data
 * through the two setters and must register the strip's listeners before it reports clicks or
 * focus changes.
 */
package cn.calnovo.karaoke.box.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calnovo.karaoke.box.model.net.ProductDetailBean.ProductDetailItemDetailBean
import cn.calnovo.karaoke.box.model.net.ProductDetailBean.ProductDetailItemImageBean
import cn.calnovo.karaoke.box.view.FocusKeepRecyclerView
import cn.calnovo.karaoke.box.view.decoration.SpaceItemDecoration
import cn.calnovo.karaoke.box.view.recycler.LinearLayoutManagerWithScrollTop
import cn.calnovo.karaoke.box.xiaomi.R
import com.bumptech.glide.Glide
import lib.log.core.Logger

/**
 * Implements the strip's ItemClickListener so it can hand itself to the strip holder, and clicks
 * pass through to itemClickListener.
 */
class ProductDetailsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ProductDetailsItemHorizontalAdapter.ItemClickListener {
    /**
     * Index into horizontalData that row 0 displays; it is updated when a strip child gains focus
     * and must be below horizontalData's size whenever row 0 binds with data present.
     */
    var horizontalPosition = 0
    /**
     * Position tag of the strip child that last lost focus, read when focus comes back to the
     * strip.
     */
    var focusPosition = 0

    override fun onItemClick(position: Int) {
        Logger.log("zl-ProductDetailsAdapter--,horizontalItemClick()--position:$position")
        // itemClickListener is dereferenced unconditionally, so setItemClickListener must come
        // before any strip click.
        itemClickListener!!.onItemClick(position)
    }

    private var itemClickListener: ProductDetailsItemHorizontalAdapter.ItemClickListener? = null
    private var horizontalListener: ProductDetailsItemHorizontalAdapter.SelectionListener? = null
    private var gainFocusListener: GainFocusListener? = null
    private var focusLostListener: FocusLostListener? = null

    private val horizontalData = ArrayList<ProductDetailItemImageBean>()
    private val verticalData = ArrayList<ProductDetailItemDetailBean>()

    interface GainFocusListener {
        fun onGainFocus(child: View, focused: View)
    }

    interface FocusLostListener {
        fun onFocusLost(view: View, position: Int)
    }

    fun setGainFocusListener(listener: GainFocusListener) {
        gainFocusListener = listener
    }

    fun setFocusLostListener(listener: FocusLostListener) {
        focusLostListener = listener
    }

    fun setItemClickListener(listener: ProductDetailsItemHorizontalAdapter.ItemClickListener) {
        itemClickListener = listener
    }

    fun setHorizontalListener(listener: ProductDetailsItemHorizontalAdapter.SelectionListener) {
        horizontalListener = listener
    }

    /**
     * Copies into the adapter's own list. Neither setter notifies the adapter, so a refresh call
     * must follow for rows to update.
     */
    fun setHorizontalData(horizontalData: ArrayList<ProductDetailItemImageBean>) {
        this.horizontalData.clear()
        this.horizontalData.addAll(horizontalData)
    }

    fun setVerticalData(verticalData: ArrayList<ProductDetailItemDetailBean>) {
        this.verticalData.clear()
        this.verticalData.addAll(verticalData)
    }

    /**
     * Rows 0 and 1 always exist, even with no data; three detail entries give five rows.
     */
    override fun getItemCount() = 2 + verticalData.size

    /**
     * Types mirror positions: 0 is the header, 1 the strip, and every later row is type 2.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> 0
        1 -> 1
        else -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder as ProductDetailsHeaderViewHolder
                // With no banner entries, the header view is left unchanged.
                if (horizontalData.isNotEmpty()) {
                    val currentHeader = horizontalData[horizontalPosition]
                    // Type 1 prefers img, falls back to the video URL loaded through Glide, else
                    // the placeholder, and shows the pause overlay. Type 2 uses img or the
                    // placeholder and hides it. Any other type leaves the view as it was.
                    when (currentHeader.type) {
                        1 -> {
                            if (currentHeader.img.isNotEmpty()) {
                                Glide.with(context)
                                        .load(currentHeader.img)
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.imageView)
                            } else if (currentHeader.video.isNotEmpty()) {
                                Glide.with(context)
                                        .load(currentHeader.video)
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.imageView)
                            } else {
                                holder.imageView.setImageResource(R.drawable.placeholder)
                            }
                            if (holder.pauseView.visibility == View.GONE) {
                                holder.pauseView.visibility = View.VISIBLE
                            }
                        }
                        2 -> {
                            if (currentHeader.img.isNotEmpty()) {
                                Glide.with(context)
                                        .load(currentHeader.img)
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.imageView)
                            } else {
                                holder.imageView.setImageResource(R.drawable.placeholder)
                            }
                            if (holder.pauseView.visibility == View.VISIBLE) {
                                holder.pauseView.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            1 -> {
                holder as ProductDetailsHorizontalViewHolder
                // Only a bind that finds the inner adapter empty hands it the list; later rebinds
                // keep whatever it already holds.
                if (holder.innerAdapter.data.isEmpty()) {
                    holder.innerAdapter.setData(horizontalData)
                }
            }
            else -> {
                holder as ProductDetailsVerticalViewHolder
                if (verticalData.isNotEmpty()) {
                    // Row position 2 maps to verticalData[0], so position 4 shows the third entry.
                    Glide.with(context).load(verticalData[position - 2].img).placeholder(R.drawable.placeholder_product_detail).into(holder.imageView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> ProductDetailsHeaderViewHolder(inflater.inflate(R.layout.fragment_product_detail_item_header_layout, parent, false))
            1 -> {
                val itemView =
                        inflater.inflate(R.layout.fragment_product_detail_item_horizontal_layout, parent, false)
                // Passes this adapter as the click listener, so strip clicks reach onItemClick
                // above.
                ProductDetailsHorizontalViewHolder(itemView, this)
            }
            else -> ProductDetailsVerticalViewHolder(inflater.inflate(R.layout.fragment_product_detail_item_vertical_item_layout, parent, false))
        }
    }

    /**
     * Inner, so its listeners read and write the outer horizontalPosition and focusPosition and
     * reach the outer listeners.
     */
    inner class ProductDetailsHorizontalViewHolder(itemView: View, listener: ProductDetailsItemHorizontalAdapter.ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val innerAdapter: ProductDetailsItemHorizontalAdapter = ProductDetailsItemHorizontalAdapter(context)
        /**
         * Set when focus leaves the strip and cleared once focus has been placed on a child again,
         * so only the first regain after leaving is redirected.
         */
        private var focusPending: Boolean = false

        init {
            com.zhy.autolayout.e.b.a(itemView)
            val horizontalMovementRecyclerView = itemView.findViewById<FocusKeepRecyclerView>(R.id.fragment_product_detail_item_horizontal_rv)
            innerAdapter.setRecyclerView(horizontalMovementRecyclerView)
            val linearLayoutManagerWithScrollTop = LinearLayoutManagerWithScrollTop(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            innerAdapter.setItemClickListener(listener)
            innerAdapter.setFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        // Row 0 is rebound on every focus gain so the header follows the newly
                        // focused entry.
                        this@ProductDetailsAdapter.notifyItemChanged(0);
                        if (focusPending) {
                            // Every focusable strip child must carry an Int under this tag, or the
                            // cast throws. A mismatch means focus landed on a different item than
                            // the one that lost it.
                            if (focusPosition != v.getTag(R.id.tag_product_banner_position) as Int
                            ) {
                                // Scrolls to one item before the target, floored at 0:
                                // focusPosition 5 scrolls to 4, and 0 or 1 scroll to 0.
                                val temPosition = if (focusPosition - 1 > 0) focusPosition - 1 else 0
                                horizontalListener!!.onItemSelected(focusPosition)
                                horizontalMovementRecyclerView.scrollToPosition(temPosition);
                                // Posted so the lookup runs after the scroll has laid out. The
                                // child index is the target minus the first visible position, e.g.
                                // 5 - 4 = 1. Requesting focus re-enters this listener while
                                // focusPending is still true; if the tag then matches
                                // focusPosition, that pass takes the normal path below.
                                horizontalMovementRecyclerView.post(object : Runnable {
                                    override fun run() {
                                        val childAt = horizontalMovementRecyclerView.getChildAt(focusPosition - linearLayoutManagerWithScrollTop.findFirstVisibleItemPosition())
                                        childAt?.requestFocus()

                                        focusPending = false;
                                    }

                                })
                                // Returning skips the centering; horizontalPosition is set when
                                // the redirected child gains focus.
                                return
                            }
                        }
                        horizontalPosition = v.getTag(R.id.tag_product_banner_position) as Int;
                        horizontalListener!!.onItemSelected(horizontalPosition)
                        // Centers the focused child. x 600 and width 200 give a center of 700; in
                        // a 1000-wide list the middle is 500, so it scrolls by 200.
                        val newItemPosition = v.x.toInt() + v.width / 2;
                        val centerX = horizontalMovementRecyclerView.measuredWidth / 2;
                        if (newItemPosition != centerX) {
                            horizontalMovementRecyclerView.smoothScrollBy(newItemPosition - centerX, 0);
                        }
                        focusPending = false
                    }

                }
            })
            // The same value spaces the items and serves as the snap tolerance and offset in the
            // scroll listener below.
            val unscaledPadding = com.zhy.autolayout.e.b.c(15)
            horizontalMovementRecyclerView.addItemDecoration(SpaceItemDecoration(unscaledPadding, 0))
            horizontalMovementRecyclerView.layoutManager = linearLayoutManagerWithScrollTop
            innerAdapter.setData(horizontalData)
            horizontalMovementRecyclerView.adapter = innerAdapter
            horizontalMovementRecyclerView.setFocusLostListener(object : FocusKeepRecyclerView.OnFocusLostListener {
                override fun onFocusLost(view: View, position: Int) {
                    // Records which strip item lost focus and arms focusPending so the next regain
                    // is steered back to it; focusLostListener must be set by then.
                    val currentFocusPosition = view.getTag(R.id.tag_product_banner_position) as Int
                    focusPosition = currentFocusPosition
                    focusPending = true
                    focusLostListener!!.onFocusLost(view, position)
                }

            })
            horizontalMovementRecyclerView.setGainFocusListener(object : FocusKeepRecyclerView.OnGainFocusListener {
                override fun onGainFocus(child: View, focused: View) {
                    // Forwarded unchanged; setGainFocusListener must have been called first.
                    gainFocusListener!!.onGainFocus(child, focused)
                }

            })
            // After a drag ends, snap the first visible item so it is either fully shown or skipped
            horizontalMovementRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only a drag arms the snap. Scrolls started by smoothScrollBy or scrollToPosition
                // pass through other states without setting it.
                var dragging: Boolean = false

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            dragging = true;
                        }
                        return
                    }
                    if (dragging) {
                        dragging = false;
                        // Child 0 is the leftmost laid-out view, and its x is its left edge
                        // relative to the list.
                        val child = recyclerView.getChildAt(0);
                        val leftEdge = child.x.toInt()
                        // With a 200-wide child and spacing 15, a left edge from -100 to 15 aligns
                        // that item at the start (offset 0 for item 0, otherwise -15). An edge
                        // from -200 to -101 reaches the last branch and aligns the next item
                        // instead.
                        if (-child.width / 2 <= leftEdge && unscaledPadding >= leftEdge) {
                            linearLayoutManagerWithScrollTop.scrollToPositionWithOffset(linearLayoutManagerWithScrollTop.findFirstVisibleItemPosition(), if (linearLayoutManagerWithScrollTop.findFirstVisibleItemPosition() == 0) 0 else -unscaledPadding)
                        } else if (-child.width > leftEdge || -child.width / 2 < leftEdge) {
                        } else {
                            linearLayoutManagerWithScrollTop.scrollToPositionWithOffset(linearLayoutManagerWithScrollTop.findFirstVisibleItemPosition() + 1, -unscaledPadding)
                        }
                    }
                }

            })
        }
    }

    /**
     * Row for one detail image; binding loads the entry's img with the product-detail placeholder.
     */
    class ProductDetailsVerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.fragment_product_detail_item_vertical_item_iv)

        init {
            com.zhy.autolayout.e.b.a(itemView)
        }
    }

    /**
     * Header row; binding shows or hides pauseView according to the banner entry's type.
     */
    class ProductDetailsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.fragment_product_detail_item_header_iv)
        val pauseView: ImageView = itemView.findViewById(R.id.fragment_product_detail_item_header_pause)

        init {
            com.zhy.autolayout.e.b.a(itemView)
        }
    }

    companion object {

    }


}
