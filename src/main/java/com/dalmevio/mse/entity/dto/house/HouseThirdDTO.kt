/*
 * Wraps one nullable house_id; being a data class gives value equality and copy.
 */
package com.dalmevio.mse.entity.dto.house

data class HouseThirdDTO(
    var house_id: String? = null
)
