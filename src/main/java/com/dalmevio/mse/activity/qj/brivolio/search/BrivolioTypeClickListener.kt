/*
 * Turns a grid selection into the activity's result. It reads settingList at the selected
 * position, returns that name under "brivolioType" with RESULT_OK and finishes. Deselection does
 * nothing.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.view.View
import app.brivolio.SingleSelectAdapter

class BrivolioTypeClickListener(private val activity: BrivolioTypeActivity) :
    SingleSelectAdapter.OnSingleSelectListener {
    override fun onItemDeselected(view: View, position: Int) {
    }

    override fun onItemSelected(view: View, position: Int) {
        val intent = Intent()
        // This is only correct while the grid list and settingList keep the same order and length.
        intent.putExtra("brivolioType",activity.settingList[position].name)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
