/*
 * Spaces items of a RecyclerView laid out in three columns. Each item gets a left gap unless it
 * starts a row, and a top gap unless it is in the first row.
 */
package app.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val space: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // 列间距
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            // Positions 0, 3, 6 and so on start a row, so they get no left gap.
            outRect.left = 0
        } else {
            outRect.left = space
        }

        // 行间距
        if (parent.getChildAdapterPosition(view) >= 3) {
            outRect.top = space
        } else {
            outRect.top = 0
        }
    }


}
