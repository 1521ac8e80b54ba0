/*
 * Makes smoothScrollToPosition on a linear RecyclerView end with the target item aligned to the
 * top edge, instead of merely scrolled into view, by starting its own LinearSmoothScroller.
 */
package cn.calnovo.karaoke.box.view.recycler

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerWithScrollTop : LinearLayoutManager {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {

        // A new scroller is built on each call. The state argument is not used; only the target
        // position matters.
        val smoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@LinearLayoutManagerWithScrollTop
                .computeScrollVectorForPosition(targetPosition)
        }

        /**
         * SNAP_TO_START aligns the target's top with the list's top when scrolling vertically.
         * Horizontal snapping keeps LinearSmoothScroller's default behaviour.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
