/*
 * Turns the shared item_direction_provider layout into a department picker row: it shows the
 * department section, blanks the title and hides the secondary title. Tapping that section builds
 * an explicit Intent for SearchDeptUserListActivity, copies a list of name/value pairs into its
 * extras by their runtime type, and has the host activity start it for a result.
 */
package app.house.filter.item

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taizou.yfsaas.R.id as ViewIds
import app.house.filter.FilterGroupView
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house_store.filter.search.SearchDeptUserListActivity
import com.taizou.yfsaas.R
import java.io.Serializable
import app.util.visible
import app.util.gone

class DeptSearchView(mContext: BaseActivity) : FilterGroupView(mContext) {

    /**
     * Kept with its BaseActivity type because the view's own context is only a Context, and the
     * launch below needs the activity's startActivityForResult.
     */
    private val activity = mContext

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_direction_provider,this,true)

        findViewById<LinearLayout>(ViewIds.llDept).visible()

        findViewById<TextView>(ViewIds.tvTitle).text = ""
        findViewById<TextView>(ViewIds.tvWithTitle).gone()
        findViewById<LinearLayout>(ViewIds.llDept).setOnClickListener {
            onDeptClicked(it)
        }

    }

    private fun onDeptClicked(view: View) {
        val extras: ArrayList<Pair<String, Any?>> = arrayListOf()
        val intent = Intent(activity, SearchDeptUserListActivity::class.java)
        // Copy each pair into the intent extras by its value type
        for (pair in extras) {
            val name = pair.first
            // Branches are tried in order and the first match wins, so a String is stored as a
            // String rather than a CharSequence. A null value matches no branch and is left out.
            // Array and Intent values are cast so that the Serializable and Parcelable overloads
            // are chosen.
            when (val value = pair.second) {
                is Int -> intent.putExtra(name, value)
                is Byte -> intent.putExtra(name, value)
                is Char -> intent.putExtra(name, value)
                is Short -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Float -> intent.putExtra(name, value)
                is Double -> intent.putExtra(name, value)
                is String -> intent.putExtra(name, value)
                is CharSequence -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Array<*> -> intent.putExtra(name, value as Serializable)
                is ArrayList<*> -> intent.putExtra(name, value)
                is Serializable -> intent.putExtra(name, value)
                is BooleanArray -> intent.putExtra(name, value)
                is ByteArray -> intent.putExtra(name, value)
                is ShortArray -> intent.putExtra(name, value)
                is CharArray -> intent.putExtra(name, value)
                is IntArray -> intent.putExtra(name, value)
                is LongArray -> intent.putExtra(name, value)
                is FloatArray -> intent.putExtra(name, value)
                is DoubleArray -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Intent -> intent.putExtra(name, value as Parcelable)
            }
        }
        // The host activity, not this view, starts the screen, so any result arrives at that
        // activity, which can tell it apart by request code 1113.
        activity.startActivityForResult(intent, 1113)
    }

    fun refresh() {

    }
}
