/*
 * Writes the tapped pool status, found by position in the status list, into the fragment's
 * filterDto and reloads page one; deselecting does nothing.
 */
package app.house.filter

import android.view.View
import app.brivolio.SingleSelectAdapter

class PoolSelectListener(
    private val houseFilterFragment: HouseFilterFragment,
    private val poolStatusList: ArrayList<String>
) : SingleSelectAdapter.OnSingleSelectListener {
    override fun onItemSelected(view: View, position: Int) {
        houseFilterFragment.filterDto.poolStatus = poolStatusList[position]
        houseFilterFragment.requestHouseList(true, houseFilterFragment.filterDto)
    }

    override fun onItemDeselected(view: View, position: Int) {
    }

}
