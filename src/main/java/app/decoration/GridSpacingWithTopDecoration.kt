/*
 * Spaces items of a RecyclerView laid out in three columns. The left offset grows with the column,
 * and every row after the first gets a fixed top gap that does not depend on space.
 */
package app.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import ui.dimension.dpToPxDefault


class GridSpacingWithTopDecoration(private val space: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 0
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = space
        } else {
            // For space 4, columns 0, 1 and 2 get left offsets of 0, 4 and 8.
            outRect.left = space * 2
        }

        // 行间距
        if (parent.getChildAdapterPosition(view) >= 3) {
            // The row gap comes from 10f.dpToPxDefault() rather than from space.
            outRect.top = 10f.dpToPxDefault()
        } else {
            outRect.top = 0
        }
    }


}
