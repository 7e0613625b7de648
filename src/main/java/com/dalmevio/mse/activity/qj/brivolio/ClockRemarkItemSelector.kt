/*
 * Swaps a row's cbAll background between the selected and unselected drawables whenever
 * MultiSelectAdapter reports a selection change.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.view.View
import com.taizou.yfsaas.R
import app.brivolio.MultiSelectAdapter

class ClockRemarkItemSelector : MultiSelectAdapter.OnSelectChangeListener {

    /**
     * Position is unused; only the view changes.
     */
    override fun onItemSelected(view: View, position: Int) {
        val v = view.findViewById<View>(R.id.cbAll)
        v.setBackgroundResource(R.drawable.check_box_selected)
    }

    override fun onItemDeselected(view: View, position: Int) {
        val v = view.findViewById<View>(R.id.cbAll)
        v.setBackgroundResource(R.drawable.shape_selected_99)
    }

}
