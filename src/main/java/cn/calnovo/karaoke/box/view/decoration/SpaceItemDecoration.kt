/*
 * Adds spacing between items of a linear RecyclerView. Unlike the grid variant, the first item of
 * a vertical list gets no top gap, so space appears only between items.
 */
package cn.calnovo.karaoke.box.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val horizontalSpacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var layoutManager = parent.layoutManager as LinearLayoutManager?
        layoutManager?.let {
            var orientation = it.orientation
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (parent.getChildAdapterPosition(view) == it.itemCount - 1) {
                    outRect.bottom = 0
                }
                outRect.top = verticalSpacing
                // With verticalSpacing 10 and three items, there is a gap of 10 above items 1 and
                // 2 and none above item 0.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0
                }
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing
            }
            else {
                // In horizontal lists, every item except the first gets a left gap, and all items
                // get equal top and bottom margins.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = horizontalSpacing
                }
                outRect.bottom = verticalSpacing
                outRect.top = verticalSpacing
            }
        }

    }

}
