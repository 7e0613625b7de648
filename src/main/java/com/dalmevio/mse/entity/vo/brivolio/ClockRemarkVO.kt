/*
 * Holds a house entry with ids, prices, floor and a Double distance, all nullable; it extends
 * SelectedBean, inheriting that class's members.
 */
package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.SelectedBean

data class ClockRemarkVO(
    val type: String? = null,
    val fk_id: String? = null,
    val houseCode: String? = null,
    val houseName: String? = null,
    val housePrice: String? = null,
    val floor: String? = null,
    val houseAveragePrice: String? = null,
    val resource_id: String? = null,
    val distance: Double? = null
) : SelectedBean()
