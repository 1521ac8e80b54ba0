/*
 * Spaces RecyclerView items according to the orientation of a LinearLayoutManager, which grid
 * managers extend. Without a layout manager, no offsets are set.
 */
package cn.calnovo.karaoke.box.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val horizontalSpacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        layoutManager?.let {
            val orientation = it.orientation
            val position = parent.getChildAdapterPosition(view)
            // In vertical lists, every item gets the vertical spacing above it and the horizontal
            // spacing on both sides, with no gap below the last item.
            if (orientation == RecyclerView.VERTICAL) {
                if (position == it.itemCount - 1) {
                    outRect.bottom = 0
                }
                outRect.top = verticalSpacing
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing
            } else {
                // In horizontal lists, the left gap goes before every item except the first, plus
                // equal top and bottom margins.
                if (position != 0) {
                    outRect.left = horizontalSpacing
                }
                outRect.bottom = verticalSpacing
                outRect.top = verticalSpacing
            }
        }
    }
}
