/*
 * Callback invoked with the house value object a user clicked.
 */
package app.house.filter

import com.dalmevio.mse.entity.vo.house.HouseVO

interface HouseClickListener {
    fun onHouseClick(houseVO: HouseVO)
}
