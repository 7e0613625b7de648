/*
 * Ties a fk_id and type to a list of phone entries.
 */
package com.dalmevio.mse.entity.model.track

import java.util.List

data class HouseTrackVO(
    val fk_id: String,
    val type: String,
    val data: List<DataTel>
) {
    /**
     * isSelected is a var defaulting to false, so it can change later.
     */
    data class DataTel(
        val phone: String,
        val tel_id: String,
        var isSelected: Boolean = false
    )
}
