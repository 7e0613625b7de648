/*
 * Callback for reporting that a house was checked or unchecked.
 */
package app.house.filter

import com.dalmevio.mse.entity.vo.house.HouseVO

interface HouseCheckListener {
    fun onHouseChecked(isChecked: Boolean, house: HouseVO)

}
