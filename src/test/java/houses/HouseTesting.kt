package houses

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper for five seconds, so that the backend's replies arrive and are shown. */
internal fun idle() {
    val end = System.currentTimeMillis() + 5_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The list's row, laid out on a screen tall enough to hold every row. */
internal fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
