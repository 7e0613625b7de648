package houses

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.activity.LocationMapActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.taizou.yfsaas.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
internal fun tapOperation(houseId: String, title: String): HouseDetailActivity = houseDetail(houseId).also { tapOperation(it, title) }

/** Opens the more-operations sheet of the detail and taps its one item with this title, among its main or its other operations. */
internal fun tapOperation(detail: HouseDetailActivity, title: String) {
    waitUntil("the more-operations sheet") { detail.findViewById<View>(R.id.tvOperation).hasOnClickListeners() }
    detail.findViewById<View>(R.id.tvOperation).performClick()
    val sheet = ShadowDialog.getLatestDialog()
    listOf(R.id.rvOperation to R.id.llMoreOperation, R.id.rvOther to R.id.llOtherOperation).flatMap { (id, item) ->
        val list = sheet.findViewById<RecyclerView>(id)
        (0 until list.adapter!!.itemCount).map { row(list, it) }
            .filter { it.findViewById<TextView>(R.id.tvOperation).text.toString() == title }.map { it.findViewById<View>(item) }
    }.single().performClick()
}

/**
 * The map of the communities near house [houseId] (LocationMapActivity), opened as a user opens it: the house's detail,
 * its more-operations sheet, 周边小区; returned once the communities and the map's buttons have come.
 */
internal fun nearbyMap(houseId: String): LocationMapActivity {
    start.AppHost.signIn()
    val detail = tapOperation(houseId, "周边小区")
    val map = Robolectric.buildActivity(LocationMapActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    waitUntil("the communities near the house") { map.nearByEntities?.isNotEmpty() == true && mapButton(map, "周边") != null }
    return map
}

/** The map's button showing [title], or null. */
internal fun mapButton(map: Activity, title: String): View? =
    map.findViewById<ViewGroup>(R.id.lproot).let { root -> (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { (it as? TextView)?.text == title } }
