package clients

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds; replies arrive from the network threads. */
fun await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Every view of the type below this one. */
fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

/** The first shown view (below the activity's content) whose text is the given one. */
fun Activity.textView(text: String): TextView =
    window.decorView.all(TextView::class.java).first { it.text.toString() == text && it.isShown }

/** The list's row at the position (after its header), laid out as a phone shows the list. */
fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition((list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount + position)!!.itemView
}

/** Taps the list's row at the position. */
fun tap(list: RecyclerView, position: Int) {
    row(list, position).performClick()
}
