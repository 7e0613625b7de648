package clients

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.house.filter.callbacks.DeptSearchFragment
import app.house.filter.item.DeptSearchView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.house_store.filter.search.SearchDeptUserListActivity
import com.dalmevio.mse.entity.vo.house.DeptUserInfo
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import org.robolectric.Robolectric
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

/**
 * Picks, in the 部门/用户 search a listing filter's [row] opens, the first department (tab 0) or colleague (tab 1)
 * whose name holds [part], and hands it back to the listing [list]. Returns those found: each department with the
 * ids it stands for, each colleague with the department.
 */
fun pickDeptOrUser(list: Activity, row: DeptSearchView, tab: Int, part: String): List<Pair<String?, Any?>> {
    row.findViewById<View>(R.id.llDept).performClick()
    val started = shadowOf(list).nextStartedActivityForResult
    val search = Robolectric.buildActivity(SearchDeptUserListActivity::class.java, started.intent).setup().get()
    val rows = search.supportFragmentManager.fragments.filterIsInstance<DeptSearchFragment>()[tab].requireView().findViewById<RecyclerView>(R.id.recyclerView)
    search.findViewById<TabLayout>(R.id.tlDept).getTabAt(tab)!!.select()
    search.findViewById<EditText>(R.id.etSearch).setText(part)
    await("those found") { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
    val found = (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as DeptUserInfo).run { if (tab == 0) department to childDeptIds else username to department } }
    tap(rows, 0)
    shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
    return found
}
