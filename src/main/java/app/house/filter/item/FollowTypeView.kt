/*
 * Inflates the shared item_direction_provider layout and makes its follow-type section visible.
 * Unlike the department row, it attaches no click handling and reports nothing.
 */
package app.house.filter.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.taizou.yfsaas.R.id as ViewIds
import app.house.filter.FilterGroupView
import com.taizou.yfsaas.R
import app.util.visible

class FollowTypeView(context: Context) : FilterGroupView(context) {

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_direction_provider,this,true)
        findViewById<LinearLayout>(ViewIds.llFollowType).visible()
    }

    fun refresh() {
    }
}
