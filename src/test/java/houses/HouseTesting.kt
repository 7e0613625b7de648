package houses

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.taizou.yfsaas.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import start.AppHost.waitUntil

/** The list's row, laid out on a screen tall enough to hold every row. */
internal fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The house's detail, opened with the houseId extra its callers pass. */
internal fun houseDetail(houseId: String): HouseDetailActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", houseId)
    return Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
}

/** Opens the house's detail and taps the item of its more-operations sheet with this title; returns the detail. */
internal fun tapOperation(houseId: String, title: String): HouseDetailActivity {
    val detail = houseDetail(houseId)
    waitUntil("the more-operations sheet") { detail.findViewById<View>(R.id.tvOperation).hasOnClickListeners() }
    detail.findViewById<View>(R.id.tvOperation).performClick()
    val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOperation)
    val item = (0 until sheet.adapter!!.itemCount).map { row(sheet, it) }
        .first { it.findViewById<TextView>(R.id.tvOperation).text.toString() == title }
    item.findViewById<View>(R.id.llMoreOperation).performClick()
    return detail
}
