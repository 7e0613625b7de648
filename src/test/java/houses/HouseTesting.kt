package houses

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The list's row, laid out on a screen tall enough to hold every row. */
internal fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
